/*
 * Holds a device's detail record in public fields, set through one twelve-argument constructor and
 * plain accessors; it has no JSON annotations and does not implement Serializable. Several
 * accessors are aliases over the same field. getFirmware and getFirmwareVersion both read
 * firmwareVersion, and getUpdateAvailable and getSoftwareUpdate both read SoftwareUpdate. The
 * matching setters work the same way, so writing through either alias changes what both getters
 * return.
 */
package com.huawei.holosens.ui.devices.list.data.model;

public class DeviceDetailBean {
    public String deviceModel;
    public String device_Id;
    public String hardware_Id;
    public String deviceName;
    public String DeviceType;
    public String softwareVersion;
    public String firmwareVersion;
    public String manufacturer;
    public String msgURL;
    /**
     * Both update flags are boxed Booleans, so they can be null as well as true or false; unboxing
     * a null one throws.
     */
    public Boolean SoftwareUpdate;
    public Boolean HardwareUpdate;
    public String MACAddr;

    /**
     * The argument order differs from the field order: type, model, the two versions, the two
     * update flags, MAC, manufacturer, device id, hardware id, name and message URL. Callers must
     * follow it exactly, because every argument except the two flags is a String, so swapped
     * arguments still compile.
     */
    public DeviceDetailBean(String deviceType, String deviceModel, String softwareVersion, String firmwareVersion, Boolean SoftwareUpdate, Boolean HardwareUpdate, String macAddr, String manufacturer, String device_Id,String hardware_Id,String deviceName,String msgURL){

        // The capitalised fields are assigned without this because their names differ in case from
        // the lower-case parameters.
        DeviceType=deviceType;
        this.deviceModel=deviceModel;
        this.softwareVersion=softwareVersion;
        this.firmwareVersion=firmwareVersion;
        this.SoftwareUpdate=SoftwareUpdate;
        this.HardwareUpdate=HardwareUpdate;
        MACAddr=macAddr;
        this.manufacturer=manufacturer;
        this.device_Id=device_Id;
        this.hardware_Id=hardware_Id;
        this.deviceName = deviceName;
        this.msgURL = msgURL;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getDeviceType() {
        return DeviceType;
    }

    public String getDevice_Id() {
        return device_Id;
    }

    public String getFirmware() {
        return firmwareVersion;
    }

    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    public Boolean getHardwareUpdate() {
        return HardwareUpdate;
    }

    public String getHardware_Id() {
        return hardware_Id;
    }

    public String getMACAddr() {
        return MACAddr;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public String getMsgURL() {
        return msgURL;
    }

    public Boolean getSoftwareUpdate() {
        return SoftwareUpdate;
    }

    public String getSoftwareVersion() {
        return softwareVersion;
    }

    /**
     * Alias for getSoftwareUpdate; there is no separate field behind it.
     */
    public Boolean getUpdateAvailable() {
        return SoftwareUpdate;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setDeviceType(String deviceType) {
        DeviceType = deviceType;
    }

    public void setDevice_Id(String device_Id) {
        this.device_Id = device_Id;
    }

    /**
     * Writes firmwareVersion, so it also changes what getFirmwareVersion returns.
     */
    public void setFirmware(String firmware) {
        this.firmwareVersion = firmware;
    }

    public void setFirmwareVersion(String firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
    }

    public void setHardwareUpdate(Boolean hardwareUpdate) {
        HardwareUpdate = hardwareUpdate;
    }

    public void setHardware_Id(String hardware_Id) {
        this.hardware_Id = hardware_Id;
    }

    public void setMACAddr(String MACAddr) {
        this.MACAddr = MACAddr;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public void setMsgURL(String msgURL) {
        this.msgURL = msgURL;
    }

    public void setSoftwareUpdate(Boolean softwareUpdate) {
        SoftwareUpdate = softwareUpdate;
    }

    public void setSoftwareVersion(String softwareVersion) {
        this.softwareVersion = softwareVersion;
    }

    /**
     * Writes SoftwareUpdate, so it also changes what getSoftwareUpdate returns.
     */
    public void setUpdateAvailable(Boolean updateAvailable) {
        SoftwareUpdate = updateAvailable;
    }
}
