/*
 * Backs a single-choice list of insured people: each row shows a contact's name and ID number next
 * to a check icon. Tapping a row records its position and redraws the list so that only that row
 * shows the selected icon. The selection lives in clickPosition. getView reads it through
 * setSelectedState, each row's click handler writes it, and getSelectData turns it back into the
 * chosen contact. setInfos must be called before the list asks for its count, because getCount
 * reads the list directly.
 */
package com.dorroria.ituji_new.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorroria.ituji_new.domain.InsuranceContact;
import com.sysazo.qxzs.R;

import java.util.ArrayList;
import java.util.List;

public class InsuranceContactsAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Context mContext;
    private List<InsuranceContact> infos;
    /**
     * Index of the tapped row in the list given to setInfos, or -1 while nothing has been chosen.
     */
    private int clickPosition = -1;
    private OnCheckChangedListener onCheckChangedListener;

    public InsuranceContactsAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
        this.mContext = context;
    }

    public void setOnCheckChangedListener(OnCheckChangedListener onCheckChangedListener) {
        this.onCheckChangedListener = onCheckChangedListener;
    }

    /**
     * A null list is replaced by an empty one, so getCount returns 0 instead of failing.
     */
    public void setInfos(List<InsuranceContact> infos) {
        if (infos != null) {
            this.infos = infos;
        } else {
            this.infos = new ArrayList<>();
        }
    }

    /**
     * Returns null until a row has been tapped; after that it returns the contact at the tapped
     * index.
     */
    public InsuranceContact getSelectData() {
        if (clickPosition != -1) {
            return infos.get(clickPosition);
        } else {
            return null;
        }
    }

    @Override
    public int getCount() {
        return infos.size();
    }

    @Override
    public Object getItem(int position) {
        return infos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder viewHolder;
        if (view == null) {
            viewHolder = new ViewHolder();
            view = inflater.inflate(R.layout.insurance_contact_lv_item_layout, null);
            viewHolder.check_iv = (ImageView)view.findViewById(R.id.check_iv);
            viewHolder.name_tv = (TextView)view.findViewById(R.id.name_tv);
            viewHolder.id_tv = (TextView)view.findViewById(R.id.id_tv);
            view.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder)view.getTag();
        }

        InsuranceContact info = infos.get(position);
        setName(info , viewHolder.name_tv);
        setIDNumber(info , viewHolder.id_tv);
        // Runs on every bind, not only on inflation, so a recycled row always gets the icon for
        // its own position.
        setSelectedState(viewHolder.check_iv , position);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // notifyDataSetChanged rebinds every visible row, which moves the selected icon
                // off the previous row. For example, tapping row 2 after row 0 sets clickPosition
                // to 2, and row 0 redraws with the normal icon.
                clickPosition = position;
                notifyDataSetChanged();
            }
        });
        return view;
    }

    public void setIDNumber(InsuranceContact info, TextView id_tv) {
        if (!TextUtils.isEmpty(info.idCard)) {
            id_tv.setText(info.idCard);
        }
    }

    public void setName(InsuranceContact info, TextView name_tv) {
        String name = info.name;
        name_tv.setText(name);

    }

    public void setSelectedState(ImageView check_iv, int position) {
        if (position == clickPosition) {
            check_iv.setImageResource(R.drawable.competition_group_lv_item_selected_icon);
        }else {
            check_iv.setImageResource(R.drawable.competition_group_disclaimer_lv_item_normal_icon);
        }
    }


    public class ViewHolder {
        ImageView check_iv;
        TextView id_tv;
        TextView name_tv;
    }

    public interface OnCheckChangedListener {
        void onChanged(int position);
    }
}
