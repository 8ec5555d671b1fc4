/*
 * Lists a user's saved competitors for a competition sign-up and lets them be picked, edited or
 * deleted. Tapping a row toggles it in a uuid-keyed selection map, but only if the row's gender
 * matches the group's required gender. Tapping the ID text opens CompetitionEditPInfoActivity for
 * result 5001 and records the row for a later editData call. A long press confirms and then sends
 * a delete request to the server. Both selection changes and successful deletes report the new
 * count to OnCheckChangedListener, so setInfos and setOnCheckChangedListener must be called before
 * the user can interact with the list.
 */
package com.dorroria.ituji_new.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorroria.ituji_new.domain.CompetitorInfo;
import com.dorroria.ituji_new.tool.SharedPreferenceUtil;
import com.dorroria.ituji_new.ui.CompetitionEditPInfoActivity;
import com.dorroria.ituji_new.widget.IDialog;
import com.sysazo.ituji_new.mhttp.BaseRequest;
import com.sysazo.ituji_new.mhttp.DeleteCompetitiorRequest;
import com.sysazo.ituji_new.mhttp.RequestParamUtil;
import com.sysazo.qxzs.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONObject;

public class CompetitionFContactsAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<CompetitorInfo> infos;
    /**
     * Receives the number of selected competitors after each toggle and after each successful
     * delete.
     */
    private OnCheckChangedListener onCheckChangedListener;
    /**
     * Selected competitors keyed by uuid, so one person can be selected only once; because it is a
     * HashMap, getSelectedList returns them in no defined order.
     */
    private HashMap<String, CompetitorInfo> selectedData = new HashMap<String, CompetitorInfo>();
    private Context mContext;
    /**
     * Row whose ID text was tapped last; -1 until the first tap, and editData writes into this
     * row.
     */
    private int clickPosition = -1;
    /**
     * A value of 1 hides the check icons and sends skipTag 1 to the edit screen; 0, 2 and 3 send
     * skipTag 2.
     */
    private int from = 0;//0、过来的数据是所有的，初始时进入 1、发生改变

    private int filterDataSize = 0;//过滤后的数据集合大小

    /**
     * Group gender, "m" or "f"; when it is empty or null, every row can be selected and none is
     * greyed out.
     */
    private String gender;

    public CompetitionFContactsAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
        this.mContext = context;
    }

    public void setOnCheckChangedListener(OnCheckChangedListener onCheckChangedListener) {
        this.onCheckChangedListener = onCheckChangedListener;
    }

    //点击过来的，改变了
    public void setFrom(int tempInt) {
        this.from = tempInt;
    }

    //改变成组后，组里面的联系人大小
    public void setInitFilterDataSize(int tempData) {
        this.filterDataSize = tempData;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    /**
     * Keeps the caller's list itself, so addData, editData and deletes also change that list and
     * what getAllInfo returns.
     */
    public void setInfos(List<CompetitorInfo> data) {
        if(data != null) {
            this.infos = data;
        } else {
            this.infos = new ArrayList<CompetitorInfo>();
        }
    }

    /**
     * Copies the map values into a new list, so changing the returned list does not change the
     * selection.
     */
    public List<CompetitorInfo> getSelectedList() {
        List<CompetitorInfo> tempData = new ArrayList<CompetitorInfo>();
        for(Map.Entry<String, CompetitorInfo> entry : selectedData.entrySet()) {
            tempData.add(entry.getValue());
        }
        return tempData;
    }

    /**
     * Appends without any duplicate check and without a redraw; isHasUser can be used to check by
     * uuid first.
     */
    public void addData(CompetitorInfo info) {
        if (info != null) {
            this.infos.add(info);
        }
    }

    /**
     * Compares every row's uuid with info.uuid and returns true if any of them match.
     */
    public boolean isHasUser(CompetitorInfo info) {
        boolean flag = false;
        if (this.infos != null) {
            for (int i = 0; i < this.infos.size(); i ++) {
                String tempUuid = this.infos.get(i).uuid;
                if (tempUuid.equals(info.uuid)) {
                    flag = true;
                }
            }
        }
        return flag;
    }

    /**
     * Applies the result of the edit screen: a selected entry is replaced with the new info, then
     * the edited fields are copied onto the existing row object in place, followed by a redraw.
     */
    public void editData(CompetitorInfo info) {
        if (info != null) {
            if (this.selectedData.containsKey(info.uuid)) {
                this.selectedData.remove(this.selectedData.get(info.uuid));
                this.selectedData.put(info.uuid, info);
            }

            // -1 means no ID text has been tapped yet, so there is no row to update.
            if (clickPosition != -1) {
                this.infos.get(clickPosition).gender = info.gender;
                this.infos.get(clickPosition).phoneNumber = info.phoneNumber;
                this.infos.get(clickPosition).uuid = info.uuid;
                this.infos.get(clickPosition).addr = info.addr;
                this.infos.get(clickPosition).backupName = info.backupName;
                this.infos.get(clickPosition).backupPhoneNumber = info.backupPhoneNumber;
                this.infos.get(clickPosition).idCard = info.idCard;
                this.infos.get(clickPosition).idType = info.idType;
                this.infos.get(clickPosition).passportId = info.passportId;
                this.infos.get(clickPosition).officerId = info.officerId;
                this.notifyDataSetChanged();
            }
        }
    }

    public List<CompetitorInfo> getAllInfo() {
        return this.infos;
    }

    @Override
    public int getCount() {
        return this.infos.size();
    }

    @Override
    public Object getItem(int i) {
        return this.infos.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if(view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.competition_contact_lv_item_layout, null);
            holder.check_iv = (ImageView) view.findViewById(R.id.check_iv);
            holder.name_tv = (TextView) view.findViewById(R.id.name_tv);
            holder.phone_tv = (TextView) view.findViewById(R.id.phone_tv);
            holder.gender_tv = (TextView) view.findViewById(R.id.gender_tv);
            holder.contact_ll = (LinearLayout) view.findViewById(R.id.contact_ll);
            view.setTag(holder);
        } else {
            holder = (ViewHolder)view.getTag();
        }

        //draw data
        final CompetitorInfo info = this.infos.get(i);
        setName(info, holder.name_tv);
        setGender(info, holder.gender_tv);
        setIDNumber(info, holder.phone_tv);

        // Must run after the text is set: it picks grey or black text and the check icon from the
        // row's gender and selection state.
        setBackgroundByGender(info.gender, info.uuid, holder);

        if(from==1) {
            holder.check_iv.setVisibility(View.GONE);
        } else {
            holder.check_iv.setVisibility(View.VISIBLE);
        }

        // Tapping a row toggles its selection when no group gender is set or the genders match;
        // otherwise only a gender-specific toast is shown and the selection stays unchanged.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!TextUtils.isEmpty(gender)) {
                    if(gender.equals(info.gender)) {
                        setCheckLogic(info);
                    } else {
                        if(gender.equals("m")) {
                            Toast.makeText(mContext, "该组别为男子组，请选择性别为男的用户", Toast.LENGTH_SHORT).show();
                        } else if(gender.equals("f")) {
                            Toast.makeText(mContext, "该组别为女子组，请选择性别为女的用户", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    setCheckLogic(info);
                }
            }
        });

        // Records the position for editData and opens the edit screen; the cast means mContext
        // must be an Activity, and the result returns to that Activity with request code 5001.
        // Example: with from 3 the extra skipTag is 2, and any value outside 0 to 3 leaves it at
        // 0.
        holder.phone_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickPosition = i;
                int skipTag = 0;
                if(from==1) {
                    skipTag = 1;
                } else if(from==3 || from==0 || from==2) {
                    skipTag = 2;
                }
                Intent intent = new Intent(mContext, CompetitionEditPInfoActivity.class);
                intent.putExtra("info", (Serializable) info);
                intent.putExtra("skipTag", skipTag);
                ((Activity)mContext).startActivityForResult(intent, 5001);
            }
        });

        // A long press asks for confirmation before anything is deleted.
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                deleteAction(info);
                // Returning true consumes the long press so the plain click handler does not run.
                return true;
            }
        });

        return view;
    }

    /**
     * Removes the uuid if it is present and adds it otherwise, then redraws and reports the new
     * count. Example: with two selected, tapping a third reports 3, and tapping it again reports
     * 2.
     */
    public void setCheckLogic(CompetitorInfo info) {
        if(selectedData.containsKey(info.uuid)) {
            selectedData.remove(info.uuid);
        } else {

            if(from==2) {
                //step check
                int tempInt = selectedData.size() + this.filterDataSize;
                selectedData.put(info.uuid, info);
            } else {
                selectedData.put(info.uuid, info);
            }
        }
        notifyDataSetChanged();
        onCheckChangedListener.onChanged(selectedData.size());
    }

    /**
     * A row whose gender differs from the group gender always shows the unchecked icon, whatever
     * its selection state; matching rows, and every row when no gender is set, show their real
     * selection.
     */
    public void setBackgroundByGender(String itemGender, String uuid, ViewHolder holder) {
        if(!TextUtils.isEmpty(this.gender)) {
            if(!this.gender.equals(itemGender)) {
                holder.gender_tv.setTextColor(mContext.getResources().getColor(org.kymjs.chat.R.color.gray));
                holder.name_tv.setTextColor(mContext.getResources().getColor(org.kymjs.chat.R.color.gray));
                holder.phone_tv.setTextColor(mContext.getResources().getColor(org.kymjs.chat.R.color.gray));
                holder.check_iv.setImageResource(R.drawable.competition_f_contact_item_no_check_icon);
            } else {
                holder.gender_tv.setTextColor(mContext.getResources().getColor(org.kymjs.chat.R.color.black));
                holder.name_tv.setTextColor(mContext.getResources().getColor(org.kymjs.chat.R.color.black));
                holder.phone_tv.setTextColor(mContext.getResources().getColor(org.kymjs.chat.R.color.black));
                setSelectedState(holder.check_iv,  uuid);
            }
        } else {
            setSelectedState(holder.check_iv,  uuid);
        }
    }

    /**
     * Only the confirm button starts deleteContact; cancel just closes the dialog.
     */
    public void deleteAction(final CompetitorInfo info) {
        AlertDialog.Builder closeApplication = new AlertDialog.Builder(this.mContext);
        closeApplication.setTitle("温馨提示!");
        closeApplication.setMessage("确定要删除当前的联系人？");
        closeApplication.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteContact(info);
            }
        });
        closeApplication.setNegativeButton(R.string.cancel, null);
        closeApplication.show();
    }

    /**
     * Shows a progress dialog and sends the user id and the competitor's uuid. The dialog is
     * closed on both success and failure; a ret other than 1 shows the server's msg if it has one.
     */
    public void deleteContact(final CompetitorInfo info) {
        final IDialog dialog = new IDialog();
        dialog.showNewDialog(mContext);
        String uid = new SharedPreferenceUtil(mContext).getUserID();
        DeleteCompetitiorRequest request = new DeleteCompetitiorRequest();
        request.setRequestParams(RequestParamUtil.getDeleteContactParam(uid, info.uuid));
        request.setHttpCmdCallback(new BaseRequest.HttpCmdCallback() {
            @Override
            public void onOkSuccess(Header[] headers, JSONObject conJsonObject) {
                dialog.cancelNewDialog();
                int ret = conJsonObject.optInt("ret");
                if(ret == 1) {
                    // info is the row's own object, so List.remove(Object) finds it; it is also
                    // dropped from the selection so the reported count stays accurate.
                    infos.remove(info);
                    selectedData.remove(info.uuid);
                    notifyDataSetChanged();
                    onCheckChangedListener.onChanged(selectedData.size());
                } else {
                    String msg = conJsonObject.optString("msg");
                    if(!TextUtils.isEmpty(msg)) {
                        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Header[] headers, byte[] responseBody, Throwable error) {
                dialog.cancelNewDialog();
            }
        });
        request.startRequest();
    }

    /**
     * Shows the first non-empty ID in this order: ID card, then officer ID, then passport; if all
     * three are empty, setText is not called.
     */
    public void setIDNumber(CompetitorInfo info, TextView tv) {
        if(!TextUtils.isEmpty(info.idCard)) {
            tv.setText(info.idCard);
        } else if(!TextUtils.isEmpty(info.officerId)) {
            tv.setText(info.officerId);
        } else if(!TextUtils.isEmpty(info.passportId)) {
            tv.setText(info.passportId);
        }
    }

    /**
     * Only "m" and "f" set a label; any other value leaves the TextView's text as it was.
     */
    public void setGender(CompetitorInfo info, TextView tv) {
        String gender = info.gender;
        if("m".equals(gender)) {
            tv.setText("男");
        } else if("f".equals(gender)) {
            tv.setText("女");
        }
    }

    public void setName(CompetitorInfo info, TextView tv) {
        String name = info.name;
        tv.setText(name);
    }

    /**
     * The selected icon is used only when the uuid is present in selectedData.
     */
    public void setSelectedState(ImageView iv, String uuid) {
        if(this.selectedData.containsKey(uuid)) {
            iv.setImageResource(R.drawable.competition_group_lv_item_selected_icon);
        } else {
            iv.setImageResource(R.drawable.competition_group_disclaimer_lv_item_normal_icon);
        }
    }

    public class ViewHolder {
        ImageView check_iv;
        TextView name_tv;
        TextView phone_tv;
        TextView gender_tv;
        LinearLayout contact_ll;
    }

    /**
     * Receives the current number of selected competitors.
     */
    public interface OnCheckChangedListener {
        void onChanged(int checkCount);
    }
}
