/*
 * Holds the ordered markers of a route being built. Each marker's extra-info Bundle carries an int
 * "type" (1 origin, 2 destination, 3 pass point) and a "civicAddress" string. addData places a
 * marker by its type and refreshes. Each row shows a type icon, the address and a delete button
 * that removes the marker, refreshes and hands the removed marker to DeleteListMarkerCallback.
 * setData must run before addData or getCount, and setCallback must run before any delete is
 * tapped.
 */
package com.dorroria.ituji_new.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.map.Marker;
import com.sysazo.qxzs.R;

import java.util.ArrayList;
import java.util.List;

public class CreateRoadBookPointAdapter extends BaseAdapter{
    private List<Marker> markers ;
    private LayoutInflater inflater ;
    private Context mContext ;
    /**
     * Told about each marker removed through a row's delete button.
     */
    private DeleteListMarkerCallback callback ;
    public void setCallback(DeleteListMarkerCallback callback){
        this.callback = callback ;
    }
    public CreateRoadBookPointAdapter(Context context){
        this.inflater = LayoutInflater.from(context) ;
        mContext = context ;
    }
    public void setData(List<Marker> tempData){
        if(tempData!=null){
            markers = tempData ;
        }else{
            markers = new ArrayList<>() ;
        }

    }

    /**
     * The type argument, not the marker's Bundle, decides where the marker goes. Example: for [O,
     * P], addData(2, D) finds no destination and appends, giving [O, P, D]. A later addData(1, O2)
     * removes O at index 0 and inserts O2 there, giving [O2, P, D].
     */
    public void addData(int type,Marker marker){
        // On an empty list the marker is added whatever its type.
        if(markers.size() == 0){
            markers.add(marker) ;
        }else{
            if (type == 1){
                // An existing origin is replaced rather than duplicated.
                int index = isContainOrigin() ;
                if(index >= 0){
                    markers.remove(index) ;
                    markers.add(0,marker) ;
                }else{
                    // With no origin yet, a new origin is put at index 0.
                    markers.add(0,marker) ;
                }
            }else if(type == 2){
                // An existing destination is dropped and the new one appended at the end.
                int index = isContainDestination() ;
                if(index >= 0){
                    markers.remove(index) ;
                    markers.add(marker) ;
                }else{
                    markers.add(marker) ;
                }
            }else {
                // Any other type is appended at the current end of the list.
                markers.add(markers.size(),marker) ;
            }

        }
        notifyDataSetChanged();
    }
    /**
     * Returns the index of the first marker whose Bundle type is 1, or -1 when there is none or
     * the list is null. Each marker needs non-null extra info.
     */
    public int isContainOrigin(){
        if(markers!=null){
            for (int i = 0;i < markers.size() ; i++){
                if(markers.get(i).getExtraInfo().getInt("type") == 1){
                    return i ;
                }
            }

        }
        return -1 ;
    }
    /**
     * Same scan as isContainOrigin, but for type 2.
     */
    public int isContainDestination(){
        if(markers!=null){
            for (int i = 0;i < markers.size() ; i++){
                if(markers.get(i).getExtraInfo().getInt("type") == 2){
                    return i ;
                }
            }

        }
        return -1 ;
    }

    @Override
    public int getCount() {
        return  markers.size() ;
    }

    @Override
    public Object getItem(int index) {
        return markers.get(index);
    }

    @Override
    public long getItemId(int index) {
        return index;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
       ViewHolder holder ;
        if(convertView == null){
            holder = new ViewHolder() ;
            convertView = inflater.inflate(R.layout.create_road_book_lv_item_layout,null) ;
            holder.start_iv = (ImageView)convertView.findViewById(R.id.start_iv) ;
            holder.title_tv = (TextView)convertView.findViewById(R.id.title_tv) ;
            holder.delete_iv = (ImageView)convertView.findViewById(R.id.delete_iv) ;
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder)convertView.getTag();
        }
        // Final so the delete listener can capture this exact marker.
        final Marker data = markers.get(position) ;
        setViewState(data,holder.start_iv);
        holder.title_tv.setText(data.getExtraInfo().getString("civicAddress"));
        holder.delete_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The marker is removed by object rather than by position, so the listener of a
                // reused row removes the marker it was bound to. The callback runs after the list
                // has already refreshed.
                markers.remove(data) ;
                notifyDataSetChanged();
                callback.onDelete(data);
            }
        });
        return convertView;

    }
    /**
     * A type other than 1, 2 or 3 leaves the reused row's previous icon.
     */
    public void setViewState(Marker data,ImageView iv){
        int type = data.getExtraInfo().getInt("type") ;
        if(type == 1){
            iv.setImageResource(R.drawable.route_plan_origin_icon);
        }else if(type == 2){
            iv.setImageResource(R.drawable.route_plan_destination_icon);
        }else if(type == 3){
            iv.setImageResource(R.drawable.route_plan_pass_icon);
        }
    }

    /**
     * 删除list 中的Marker
     */
    public interface DeleteListMarkerCallback{
        public void onDelete(Marker marker);
    }
    public class ViewHolder{
        ImageView start_iv ;
        TextView title_tv ;
        ImageView delete_iv ;
    }
}
