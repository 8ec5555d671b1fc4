/*
 * Wraps the dialogs the app shows. One is a loading dialog that outside touches can't close and
 * that can be cancelled later; the others are one-button alerts whose titles come from string
 * resources or from the caller. Each method builds a new dialog for the given context, and only
 * the loading dialog's reference is kept, for cancelNewDialog.
 */
package com.dorroria.ituji_new.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;

import com.sysazo.qxzs.R;

public class IDialog {

    /**
     * Holds the most recent loading dialog; each showNewDialog call overwrites it, so
     * cancelNewDialog acts on the latest one.
     */
    private Dialog newDialog;
    /**
     * Overwritten by every alert method and only used while building that alert.
     */
    private AlertDialog.Builder dialog;

    /**
     * Starts the loading image's drawable if it is an AnimationDrawable; any failure, such as a
     * ClassCastException from another drawable type, is swallowed, and the dialog still appears
     * without animation.
     */
    public void showNewDialog(Context context) {
        newDialog = new Dialog(context, R.style.dialog);
        newDialog.setContentView(R.layout.window_layout);
        try {
            ImageView iv_loading = (ImageView) newDialog.findViewById(R.id.iv_loading);
            AnimationDrawable animationDrawable = (AnimationDrawable) iv_loading.getDrawable();
            animationDrawable.start();

        } catch (Exception ex) {

        }
        // Outside touches do not close it; callers end it through cancelNewDialog.
        newDialog.setCanceledOnTouchOutside(false);
        newDialog.show();
    }

    /**
     * Does nothing if no loading dialog was created or it is no longer showing.
     */
    public void cancelNewDialog() {
        if (newDialog != null && newDialog.isShowing()) {
            newDialog.cancel();
        }
    }

    public void showNoDataDialog(Context context) {

        dialog = new AlertDialog.Builder(context);
        dialog.setTitle(R.string.nodata);

        // Each alert has only a negative confirm button with a null listener, so tapping it just
        // dismisses the alert.
        dialog.setNegativeButton(R.string.confirm, null);

        dialog.show();

    }

    public void sumbitFailDialog(Context context) {

        dialog = new AlertDialog.Builder(context);
        dialog.setTitle(R.string.submitfailfeed);

        dialog.setNegativeButton(R.string.confirm, null);

        dialog.show();

    }

    public void showTimeoutDialog(Context context) {

        dialog = new AlertDialog.Builder(context);
        dialog.setTitle(R.string.timeout);

        dialog.setNegativeButton(R.string.confirm, null);

        dialog.show();

    }

    public void showSuccessDialog(Context context) {

        dialog = new AlertDialog.Builder(context);
        dialog.setTitle(R.string.sharesuccess);

        dialog.setNegativeButton(R.string.confirm, null);

        dialog.show();

    }

    public void showLoginfailDialog(Context context) {

        dialog = new AlertDialog.Builder(context);
        dialog.setTitle(R.string.login_fail);

        dialog.setNegativeButton(R.string.confirm, null);

        dialog.show();

    }

    public void AuthLoginfailDialog(Context context) {

        dialog = new AlertDialog.Builder(context);
        dialog.setTitle(R.string.auth_fail);

        dialog.setNegativeButton(R.string.confirm, null);

        dialog.show();

    }

    public void showLogin(Context context) {

        dialog = new AlertDialog.Builder(context);

        dialog.setTitle(R.string.nologin);

        dialog.setNegativeButton(R.string.confirm, null);

        dialog.show();

    }

    /**
     * Same as the resource-titled alerts, but titled with the caller's string; shownotbenull below
     * behaves the same way.
     */
    public void showComments(Context context, String str) {
        dialog = new AlertDialog.Builder(context);
        dialog.setTitle(str);
        dialog.setNegativeButton(R.string.confirm, null);
        dialog.show();
    }

    public void recorderr(Context context) {

        dialog = new AlertDialog.Builder(context);
        dialog.setTitle(R.string.recordtime);

        dialog.setNegativeButton(R.string.confirm, null);

        dialog.show();

    }

    public void shownotbenull(Context context, String string) {

        dialog = new AlertDialog.Builder(context);
        dialog.setTitle(string);

        dialog.setNegativeButton(R.string.confirm, null);

        dialog.show();

    }

}
