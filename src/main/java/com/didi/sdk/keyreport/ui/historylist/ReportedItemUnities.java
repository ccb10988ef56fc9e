/*
 * Models and view holders for a list that mixes title rows and item rows. Each model extends
 * ListItem and fixes its ItemType in its constructor: OrderContent, holding an order's date,
 * start, end and business text, marks itself TITLE, and ItemContent, holding one reported event,
 * marks itself ITEM. TitleHolder and ItemHolder look up their child views once from an inflated
 * row layout, then copy a model's package-private fields into them through refreshUI.
 */
package com.didi.sdk.keyreport.ui.historylist;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.didi.sdk.keyreport.R;
import com.didi.sdk.keyreport.tools.CommonUtil;

class ReportedItemUnities {

    public ReportedItemUnities() {}

    /**
     * 列表元素的基类
     */
    public static class ListItem{
        /**
         * Null until a subclass constructor sets it; a plain ListItem built directly reports null.
         */
        private ItemType itemType;
        public ItemType getItemType(){
            return this.itemType;
        };

        public void setItemType(ItemType itemType){
            this.itemType = itemType;
        }
    }

    /**
     * 列表元素的类型
     */
    public static enum ItemType{
        /**
         * The numbers given here are what getValue returns: 0 for TITLE and 1 for ITEM.
         */
        TITLE(0),
        ITEM(1);
        private int value;
        ItemType(int value){
            this.value = value;
        }
        public int getValue(){
            return this.value;
        }
    }

    /**
     * 地址部分的title
     * 显示 日期 - 上车点 - 目的点 - 哪种业务
     */
    public static class OrderContent extends ListItem{
        String start;//上车点
        String end;//目的点
        String date;//日期
        String bussiness;//业务

        public OrderContent(
                String start,
                String end,
                String date,
                String bussiness
        ){
            this.start = start;
            this.end = end;
            this.date = date;
            this.bussiness = bussiness;
            // Fixing the type here makes every OrderContent a TITLE row without the caller setting
            // it.
            this.setItemType(ItemType.TITLE);
        }

    }


    /**
     * event_id    事件id
     * item_name：show_name 事件名称
     * icon_uri：pic_url 在地图上展示时用的icon
     * time：last_report_time 最后上报的时间
     * longitude：last_report_longitude 最后上报的经度
     * latitude：last_report_latitude 最后上报的纬度
     * report_id：last_report_id 最后上报id主要用于详情页
     * location：根据经纬度转化得出地址信息
     */
    public static class ItemContent extends ListItem{
        String event_hint;
        String event_id;
        String item_name;
        String icon_uri;
        String time;
        String location;
        String latitude;
        String longitude;
        String report_id;
        /**
         * Arguments after location come in the order report_id, longitude, latitude, which differs
         * from the field order above, so callers must pass longitude before latitude.
         */
        public ItemContent(
                String event_hint,
                String event_id,
                String item_name,
                String icon_uri,
                String time,
                String location,
                String report_id,
                String longitude,
                String latitude
        ){
            this.event_hint = event_hint;
            this.event_id = event_id;
            this.item_name = item_name;
            this.icon_uri = icon_uri;
            this.time = time;
            this.location = location;
            this.latitude = latitude;
            this.longitude = longitude;
            this.report_id = report_id;
            // Every ItemContent is therefore an ITEM row.
            this.setItemType(ItemType.ITEM);
        }

        @Override
        public String toString() {
            return "ItemContent{" +
                    "event_hint='" + event_hint + '\'' +
                    ", event_id='" + event_id + '\'' +
                    ", item_name='" + item_name + '\'' +
                    ", icon_uri='" + icon_uri + '\'' +
                    ", time='" + time + '\'' +
                    ", location='" + location + '\'' +
                    ", latitude='" + latitude + '\'' +
                    ", longitude='" + longitude + '\'' +
                    ", report_id='" + report_id + '\'' +
                    '}';
        }
    }

    /**
     * title布局的holder，用于缓存复用
     */
    public static class TitleHolder {
        private TextView date;
        private TextView start;
        private TextView end;
        private TextView bussiness;
        /**
         * Looks up each view once so refreshUI can rebind without searching again; with a null
         * layout every field stays null.
         */
        public TitleHolder(View layout){
            if(layout != null) {
                date = layout.findViewById(R.id.order_date);
                start = layout.findViewById(R.id.order_start);
                end = layout.findViewById(R.id.order_end);
                bussiness = layout.findViewById(R.id.bussiness_id);
            }

        }
        public void refreshUI(OrderContent orderContent){
            // A null model returns before any view changes, so the row keeps whatever text it
            // showed before.
            if(orderContent == null)
                return;
            this.date.setText(orderContent.date);
            this.start.setText(orderContent.start);
            this.end.setText(orderContent.end);
            this.bussiness.setText(orderContent.bussiness);
        }
    }

    /**
     * item布局的holder，用于缓存复用
     */
    public static class ItemHolder {
        private TextView item_name;
        private TextView reported_location;
        private TextView reported_time;
        private ImageView item_icon;
        public ItemHolder(View layout){
            if(layout != null){
                item_name = layout.findViewById(R.id.item_name);
                reported_location = layout.findViewById(R.id.reported_location);
                reported_time = layout.findViewById(R.id.reported_time);
                item_icon = layout.findViewById(R.id.item_icon);
            }
        }
        public void refreshUI(ItemContent itemContent){
            // As in TitleHolder, a null model leaves the previously bound views unchanged.
            if(itemContent == null)
                return;
            this.item_name.setText(itemContent.item_name);
            this.reported_location.setText(itemContent.location);
            this.reported_time.setText(itemContent.time);
            // The icon is loaded from icon_uri with report_item_default_icon_driver passed as the
            // default drawable; location and time are shown as given, with no formatting here.
            CommonUtil.loadImageWithGlide(item_icon,itemContent.icon_uri,R.drawable.report_item_default_icon_driver,true);
        }

    }
}
