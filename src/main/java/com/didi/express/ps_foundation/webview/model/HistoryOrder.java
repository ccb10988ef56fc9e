/*
 * Models one past order as Gson reads it from JSON, and lets it be stored with Java serialization.
 * Most fields are plain get/set pairs. The JSON under "extra_data" is kept raw as a JsonElement
 * and is converted on demand into a HistoryOrderExtraData or a string map, each cached in a
 * transient field after its first successful conversion. Because JsonElement is not Serializable,
 * writeObject and readObject pass extra through the stream as a JSON string, and the cached views
 * are rebuilt lazily after a restore.
 */
package com.didi.express.ps_foundation.webview.model;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class HistoryOrder implements Serializable {

    /**
     * Both equal 0, so an order that was never given a status reads as inactive.
     */
    public static final int STATUS_NONE = 0;
    public static final int STATUS_INACTIVE = 0;
    public static final int STATUS_ACTIVE = 1;


    @SerializedName("productId")
    private int productId;
    private String orderId;
    private String product;
    private String product_name;
    /**
     * Bound to the "classtype" key; starts at STATUS_NONE and keeps that value when the key is
     * absent.
     */
    @SerializedName("classtype")
    private int status = STATUS_NONE;
    private String role;
    @SerializedName("setuptime")
    private String time;
    /**
     * Numeric form under "setuptimestamp", stored separately from the time string; setTime and
     * setTimestamp do not update each other.
     */
    @SerializedName("setuptimestamp")
    private long timestamp; // long的时间戳
    private int payState;
    @SerializedName("car_pool")
    private int carPool = 0;

    /**
     * Raw "extra_data" value of any JSON shape; it is converted only inside getExtraData and
     * getExtraMap.
     */
    @SerializedName("extra_data")
    private JsonElement extra;
    /**
     * extra 的解析结果，按需生成
     */
    @Deprecated
    public transient HistoryOrderExtraData extraData;

    /**
     * Cache for getExtraMap; as a transient field it is null after deserialization and is rebuilt
     * on the next call.
     */
    public transient Map<String, Object> extraMap;

    private String fromAddress;
    private String toAddress;
    @SerializedName("hisstatus")
    private String hisStatus;
    @SerializedName("tip")
    public String tips;
    private String order;
    private int imUnread = 0;

    private List<String> scene;
    private boolean isInvoiceSelected;
    private boolean isSelected = false;
    @SerializedName("stopover_points")
    private String wayPoints;

    public String getWayPoints() {
        return wayPoints;
    }

    public boolean isInvoiceSelected() {
        return isInvoiceSelected;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setCarPool(int carPool) {
        this.carPool = carPool;
    }

    public void setExtra(JsonObject extra) {
        this.extra = extra;
    }

    public void setFromAddress(String fromAddress) {
        this.fromAddress = fromAddress;
    }

    public void setHisStatus(String hisStatus) {
        this.hisStatus = hisStatus;
    }

    public void setImUnread(int imUnread) {
        this.imUnread = imUnread;
    }

    public void setInvoiceSelected(boolean invoiceSelected) {
        isInvoiceSelected = invoiceSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setPayState(int payState) {
        this.payState = payState;
    }

    public void setProduct(String product) {
        this.product = product;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setStatusActive() {
        this.status = STATUS_ACTIVE;
    }

    public void setStatusInactive() {
        this.status = STATUS_INACTIVE;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public void setToAddress(String toAddress) {
        this.toAddress = toAddress;
    }

    public int getCarPool() {
        return carPool;
    }

    public JsonElement getExtra() {
        return extra;
    }

    /**
     * Converts extra once and caches the result. If extra is null, or the conversion throws, null
     * is returned (after printing the stack trace on a throw), and the cache stays null so the
     * next call tries again. setExtra does not clear this cache.
     */
    @Deprecated
    public HistoryOrderExtraData getExtraData() {
        if (extraData == null && extra != null) {
            try {
                Gson gson = new Gson();
                extraData = gson.fromJson(extra,HistoryOrderExtraData.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return extraData;
    }

    public Map<String, Object> getExtraMap() {
        if (extraMap == null && extra != null) {
            try {
                Gson gson = new Gson();
                // Reads extra as a string-to-string map. Numeric and boolean values arrive as
                // strings, but a nested object or array value, or an extra that is not an object,
                // throws and leaves extraMap null.
                extraMap = gson.fromJson(extra,new TypeToken<Map<String, String>>(){}.getType());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return extraMap;
    }

    public String getFromAddress() {
        return fromAddress;
    }

    public String getHisStatus() {
        return hisStatus;
    }

    public int getImUnread() {
        return imUnread;
    }

    public String getOrder() {
        return order;
    }

    public String getOrderId() {
        return orderId;
    }

    public int getPayState() {
        return payState;
    }

    public String getProduct() {
        return product;
    }

    public int getProductId() {
        return productId;
    }

    public String getProductName() {
        return product_name;
    }

    public String getProductNameRaw() {
        return product_name;
    }

    public String getRole() {
        return role;
    }

    /**
     * Returns the stored list itself, so changes the caller makes also change this order.
     */
    public List<String> getScene() {
        return scene;
    }

    @Override
    public String toString() {
        return "HistoryOrder{" +
                ", fromAddress='" + fromAddress + '\'' +
                ", toAddress='" + toAddress + '\'' +
                ", time='" + time + '\'' +
                '}';
    }

    public int getStatus() {
        return status;
    }

    @Deprecated
    public String getTime() {
        return time;
    }

    public long getTimestamp() {
        return timestamp;
    }

    /**
     * Maps the tip value "0" to an empty string and returns any other value, including null,
     * unchanged; for example "0" gives "" and "5" gives "5".
     */
    public String getTipsText() {
        return "0".equals(tips) ? "" : tips;
    }

    public String getToAddress() {
        return toAddress;
    }

    /**
     * Writes the default fields with extra set to null, because JsonElement is not Serializable,
     * then appends extra as a JSON string or null. The finally block restores extra even if
     * writing fails, so the object is left as it was.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        JsonElement saved = extra;
        extra = null;
        try {
            out.defaultWriteObject();
        } finally {
            extra = saved;
        }
        // readObject must read this trailing object immediately after defaultReadObject; changing
        // only one side breaks the stream format.
        out.writeObject(saved == null ? null : saved.toString());
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        String json = (String) in.readObject();
        // Parses the saved string back into a JsonElement; the transient caches stay null until a
        // getter rebuilds them.
        extra = json == null ? null : new Gson().fromJson(json, JsonElement.class);
    }

}
