/*
 * Carries one purchase request (server, role, product, price, order ID and a free-form extension
 * string) as a mutable bean that can cross Intent or process boundaries through Parcelable. The
 * public no-arg constructor plus setters build an instance, while the Parcel constructor rebuilds
 * one. Parcel reading and writing are hand-written and must list the fields in the same order.
 */
package com.game.game.sdk;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 支付参数
 */
public class GamePayParams implements Parcelable {

    private String sid;
    private String serverId;
    private String roleId;
    private String roleName;
    /**
     * roleLevel is the only int field and is written with writeInt, so it can never be null and
     * travels as 0 when never set.
     */
    private int roleLevel;
    private String productName;
    private String extension;
    /**
     * price is kept as a String, so no parsing or rounding happens here; its format is whatever
     * the caller set.
     */
    private String price;
    private String orderID;

    public GamePayParams() {
    }

    /**
     * Reads in exactly the order writeToParcel writes: sid, serverId, roleId, roleName, roleLevel,
     * productName, extension, price, orderID. A new field must go at the same position in both
     * methods, or every later field shifts.
     */
    protected GamePayParams(Parcel in) {
        sid = in.readString();
        serverId = in.readString();
        roleId = in.readString();
        roleName = in.readString();
        roleLevel = in.readInt();
        productName = in.readString();
        extension = in.readString();
        price = in.readString();
        orderID = in.readString();
    }

    public static final Creator<GamePayParams> CREATOR = new Creator<GamePayParams>() {
        @Override
        public GamePayParams createFromParcel(Parcel in) {
            return new GamePayParams(in);
        }

        @Override
        public GamePayParams[] newArray(int size) {
            return new GamePayParams[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(sid);
        dest.writeString(serverId);
        dest.writeString(roleId);
        dest.writeString(roleName);
        dest.writeInt(roleLevel);
        dest.writeString(productName);
        dest.writeString(extension);
        dest.writeString(price);
        dest.writeString(orderID);
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getOrderID() {
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }
}
