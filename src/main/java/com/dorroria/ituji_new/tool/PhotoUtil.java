/*
 * Starts photo capture or a gallery pick and turns the result into a local file path. takePhoto
 * saves the capture target's file URI in SharedPreferenceUtil before launching the camera, and
 * getPicPathFromTakePhoto reads it back afterwards, so the two pair up across the activity result.
 * The album flow starts ACTION_GET_CONTENT with ALBUM_REQUEST_CODE, and getPicPathFromAlbum
 * resolves the picked URI through MediaStore's DATA column.
 */
package com.dorroria.ituji_new.tool;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.widget.Toast;

import java.io.File;

public class PhotoUtil {

    public static String getPicPathFromTakePhoto(Context context) {
        String picUrl = null;
        try {
            // Any exception, for example from a null stored value, leaves picUrl null.
            picUrl = Uri.parse(new SharedPreferenceUtil(context).getPicUrl()).toString();
        } catch (Exception e) {

        }
        if (!TextUtils.isEmpty(picUrl)) {
            if (picUrl.indexOf("file:") > -1) {
                picUrl = picUrl.substring(7, picUrl.length());
            }
            // FileUtils.checkFile must return 1 for the path to be kept; any other result makes
            // the method return null.
            if (FileUtils.checkFile(picUrl) != 1) {
                picUrl = null;
            }
        }
        return picUrl;
    }

    public static String getPicPathFromAlbum(Context context, int requestCode, int resultCode, Intent data) {
        String albumPicPath = null;
        // ALBUM_REQUEST_CODE must match the request code used in getPicFromAlbum.
        if (requestCode == Configs.ALBUM_REQUEST_CODE && resultCode == Activity.RESULT_OK && null != data) {
            Uri selectedImage = data.getData();
            String[] filePathColumns = {MediaStore.Images.Media.DATA};
            // Needs a URI whose provider has the DATA column; otherwise getColumnIndex returns -1
            // and the path stays null.
            Cursor c = context.getContentResolver().query(selectedImage, filePathColumns, null, null, null);
            if (c != null) {
                // An empty cursor makes moveToFirst return false, and then no path is read.
                boolean hasRow = c.moveToFirst();
                int columnIndex = c.getColumnIndex(filePathColumns[0]);
                if (hasRow && columnIndex >= 0) {
                    albumPicPath = c.getString(columnIndex);
                }
                c.close();
            }
        }
        return albumPicPath;
    }

    //拍照
    public static void takePhoto(Context mContext) {
        try {

            int result = ActivityCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA);
            // Without camera permission this only asks for it and returns, and the caller must
            // start capture again after the grant, matched by REQUEST_PERMISSION_CODE_TAKE_PIC
            // (0); mContext must be an AppCompatActivity.
            if (result != PackageManager.PERMISSION_GRANTED) {
                    //请求权限
                    ActivityCompat.requestPermissions((AppCompatActivity) mContext, MyPermissionUtil.REQUEST_PHOTO_PERMISSIONS,
                            MyPermissionUtil.REQUEST_PERMISSION_CODE_TAKE_PIC);

            } else {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The current time in milliseconds names the file, so captures made at different
                // moments get different files.
                File tmpFile = FileUtils.createFile(FileUtils.getPhotoPath(), System.currentTimeMillis() + ".jpg");
                Uri tempUri = Uri.fromFile(tmpFile);
                // Saved before launching because the camera writes to EXTRA_OUTPUT and the path is
                // not taken from the result intent; getPicPathFromTakePhoto reads it back.
                new SharedPreferenceUtil(mContext).savePicUrl(tempUri.toString());
                intent.putExtra("orientation", 0);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, tempUri);
                ((Activity) mContext).startActivityForResult(intent, Configs.CAMERA_REQUEST_CODE);
            }

        } catch (Exception e) {
            // Any exception, including a failed cast or a failed file creation, shows this
            // camera-permission toast.
            Toast.makeText(mContext, "请打开此应用的相机权限", Toast.LENGTH_SHORT).show();
        }
    }

    public static void takePhoto(Fragment fragment, Context mContext) {
        try {

            int result = ActivityCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA);
            if (result != PackageManager.PERMISSION_GRANTED) {
                    //请求权限
                    ActivityCompat.requestPermissions((AppCompatActivity) mContext, MyPermissionUtil.REQUEST_PHOTO_PERMISSIONS,
                            MyPermissionUtil.REQUEST_PERMISSION_CODE_TAKE_PIC);

            } else {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                File tmpFile = FileUtils.createFile(FileUtils.getPhotoPath(), System.currentTimeMillis() + ".jpg");
                Uri tempUri = Uri.fromFile(tmpFile);
                new SharedPreferenceUtil(mContext).savePicUrl(tempUri.toString());
                intent.putExtra("orientation", 0);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, tempUri);
                // The capture result goes to the fragment's onActivityResult, but the permission
                // request above still goes through the Activity, so its result lands there.
                fragment.startActivityForResult(intent, Configs.CAMERA_REQUEST_CODE);
            }

        } catch (Exception e) {
            Toast.makeText(mContext, "请打开此应用的相机权限", Toast.LENGTH_SHORT).show();
        }
    }

    //从相册
    public static void getPicFromAlbum(Context mContext) {
        // Result comes back with request code ALBUM_REQUEST_CODE and is read by getPicPathFromAlbum.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        // CATEGORY_OPENABLE limits choices to URIs that can be opened as a stream; mContext must
        // be an Activity.
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        ((Activity) mContext).startActivityForResult(intent, Configs.ALBUM_REQUEST_CODE);
    }
}
