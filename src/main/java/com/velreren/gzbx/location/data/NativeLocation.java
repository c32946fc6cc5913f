/*
 * Holds one location fix as a flat record: coordinates, accuracy, administrative address parts, a
 * JSON list of places and an error code. It can be built from an Android Location. Both static
 * converters stamp the current time and convert the raw coordinates into the requested datum
 * through GpsTransfer. They also fill fixed values for type, radius and altitude, and the
 * address-aware converter also reads the first geocoder Address. toMap flattens the record into a
 * string-keyed map, and the getters and setters let other code fill or read single fields.
 */
package com.velreren.gzbx.location.data;

import android.location.Address;
import android.location.Location;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.velreren.gzbx.location.utils.GpsTransfer;
import com.velreren.gzbx.logger.MyLog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NativeLocation {

    /**
     * Datum used when the caller passes a null or empty type; the converters treat Android
     * Location coordinates as already being in this datum.
     */
    public static final String DEFAULT_COORTYPE = "WGS84";
    public static final String WGS84 = "WGS84";
    public static final String GCJ02 = "GCJ02";
    public static final String BD09 = "BD09";

    private static final String TAG = "NativeLocation";

    /**
     * Timestamp text in yyyy-MM-dd HH:mm:ss, taken from the device clock at conversion time rather
     * than from the Location's own fix time.
     */
    String locTime;
    int locType;
    double radius;
    /**
     * Datum name the coordinates are expressed in; the converters store the caller's string as
     * given, so its case may differ from the constants.
     */
    String coorType;
    double latitude;
    double longitude;
    double altitude;
    float speed;

    String country;
    String province;
    String city;
    String district;
    String street;
    String address;

    /**
     * In the address-aware converter this holds the geocoder's first address line, while address
     * holds the joined administrative parts.
     */
    String locationDetail;
    /**
     * JSON array string of FakePoi objects, one per geocoder address line, or empty when no
     * address lines were converted.
     */
    String poiList;
    String callbackTime;
    /**
     * 0 when conversion succeeded; the address-aware converter sets 202 and copies the exception
     * message into errorInfo when reading the Address fails.
     */
    int errorCode;
    String errorInfo;


    /**
     * Copies every field except coorType under a key equal to its field name; numeric values are
     * boxed, and null strings stay null in the map.
     */
    public Map<String, Object> toMap() {
        Map<String, Object> data = new HashMap<>();
        data.put("locTime", getLocTime());
        data.put("locType", getLocType());
        data.put("radius", getRadius());
        data.put("latitude", getLatitude());
        data.put("longitude", getLongitude());
        data.put("altitude", getAltitude());
        data.put("speed", getSpeed());

        data.put("country", getCountry());
        data.put("province", getProvince());
        data.put("city", getCity());
        data.put("district", getDistrict());
        data.put("street", getStreet());
        data.put("address", getAddress());
        data.put("locationDetail", getLocationDetail());
        data.put("poiList", getPoiList());
        data.put("callbackTime", getCallbackTime());
        data.put("errorCode", getErrorCode());
        data.put("errorInfo", getErrorInfo());
        return data;
    }

    public String getAddress() {
        return address;
    }

    public double getAltitude() {
        return altitude;
    }

    public String getCallbackTime() {
        return callbackTime;
    }

    public String getCity() {
        return city;
    }

    public String getCountry() {
        return country;
    }

    public String getDistrict() {
        return district;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public double getLatitude() {
        return latitude;
    }

    public String getLocTime() {
        return locTime;
    }

    public int getLocType() {
        return locType;
    }

    public String getLocationDetail() {
        return locationDetail;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getPoiList() {
        return poiList;
    }

    public String getProvince() {
        return province;
    }

    public double getRadius() {
        return radius;
    }

    public float getSpeed() {
        return speed;
    }

    public String getStreet() {
        return street;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAltitude(double altitude) {
        this.altitude = altitude;
    }

    public void setCallbackTime(String callbackTime) {
        this.callbackTime = callbackTime;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorInfo(String errorInfo) {
        this.errorInfo = errorInfo;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLocTime(String locTime) {
        this.locTime = locTime;
    }

    public void setLocType(int locType) {
        this.locType = locType;
    }

    public void setLocationDetail(String locationDetail) {
        this.locationDetail = locationDetail;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setPoiList(String poiList) {
        this.poiList = poiList;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setRadius(double radius) {
        this.radius = radius;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    /**
     * Leaves every field at its Java default: null strings and zero numbers.
     */
    public NativeLocation() {

    }

    public NativeLocation(String locTime, int locType, double radius, String coorType, double latitude, double longitude, double altitude,
                          float speed, String country, String province, String city, String district, String street, String address,
                          String locationDetail, String poiList, String callbackTime, int errorCode, String errorInfo) {
        this.locTime = locTime;
        this.locType = locType;
        this.radius = radius;
        this.coorType = coorType;
        this.latitude = latitude;
        this.longitude = longitude;
        this.altitude = altitude;
        this.speed = speed;
        this.country = country;
        this.province = province;
        this.city = city;
        this.district = district;
        this.street = street;
        this.address = address;
        this.locationDetail = locationDetail;
        this.poiList = poiList;
        this.callbackTime = callbackTime;
        this.errorCode = errorCode;
        this.errorInfo = errorInfo;
    }

    @Override
    public String toString() {
        return "NativeLocation{" +
                "locTime='" + locTime + '\'' +
                ", locType=" + locType +
                ", radius=" + radius +
                ", latitude=" + latitude +
                ", longitude=" + longitude +
                ", altitude=" + altitude +
                ", country='" + country + '\'' +
                ", province='" + province + '\'' +
                ", city='" + city + '\'' +
                ", district='" + district + '\'' +
                ", street='" + street + '\'' +
                ", address='" + address + '\'' +
                ", locationDetail='" + locationDetail + '\'' +
                ", poiList='" + poiList + '\'' +
                ", callbackTime='" + callbackTime + '\'' +
                ", errorCode=" + errorCode +
                ", errorInfo='" + errorInfo + '\'' +
                '}';
    }

    /**
     * Builds a record with no address data: all text fields empty, errorCode 0, locType 161,
     * radius 10 and altitude Double.MIN_VALUE, which is the smallest positive double rather than a
     * negative marker. Only latitude, longitude and speed come from the Location, so a null
     * location throws NullPointerException.
     */
    public static NativeLocation Location2NativeLocation(String coorType, Location location) {
        // A new SimpleDateFormat is made on each call, so no instance of this non-thread-safe
        // class is shared; it uses the default locale and time zone.
        String locTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());

        double latitude = location.getLatitude();
        double longitude = location.getLongitude();

        if (TextUtils.isEmpty(coorType)) {
            coorType = DEFAULT_COORTYPE;//默认WGS84
        }

        // Matching ignores case; any other non-empty type, including an unknown one, keeps the raw
        // coordinates while still storing that type string.
        if (GCJ02.equalsIgnoreCase(coorType)) {
            GpsTransfer.Gps gcj02 = GpsTransfer.wgs84_To_Gcj02(latitude, longitude);//WGS84->GCJ02
            latitude = gcj02.lat;
            longitude = gcj02.lon;
        } else if (BD09.equalsIgnoreCase(coorType)) {
            // BD09 is reached only through GCJ02, so the WGS84 point is converted twice in
            // sequence.
            GpsTransfer.Gps gcj02 = GpsTransfer.wgs84_To_Gcj02(latitude, longitude);//WGS84->GCJ02
            GpsTransfer.Gps bd09 = GpsTransfer.gcj02_To_Bd09(gcj02.lat, gcj02.lon);//GCJ02->BD09
            latitude = bd09.lat;
            longitude = bd09.lon;
        }

        NativeLocation nativeLocation = new NativeLocation(
                locTime, 161, 10,
                coorType,
                latitude, longitude, Double.MIN_VALUE, location.getSpeed(),
                "", "", "", "", "", "", "", "", "", 0, "");
        return nativeLocation;
    }

    /**
     * Location->NativeLocation(with address)
     */
    public static NativeLocation Location2NativeLocation(String coorType, Location location, List<Address> addresses) {
        // Every address part starts empty, so a null list or a failure partway through still
        // yields non-null strings; a null list is not an error and leaves errorCode at 0.
        String locTime = "";
        int errorCode = 0;
        String errorInfo = "";
        String country = "";
        String province = "";
        String city = "";
        String district = "";
        String street = "";
        String address = "";
        String poiList = "";
        if (addresses != null) {
            try {
                // Only the first Address is used; an empty list throws IndexOutOfBoundsException
                // here, which is caught and reported as error 202 with all parts still empty.
                Address _address = addresses.get(0);
                if (_address != null) {
                    // Each null part becomes an empty string, so the later concatenation never
                    // contains the text null.
                    if (_address.getCountryName() == null) country = "";
                    else country = _address.getCountryName();
                    if (_address.getCountryCode() == null) ;
                    else _address.getCountryCode();
                    if (_address.getAdminArea() == null) province = "";
                    else province = _address.getAdminArea();
                    if (_address.getLocality() == null) city = "";
                    else city = _address.getLocality();
                    if (_address.getSubLocality() == null) district = "";
                    else district = _address.getSubLocality();
                    if (_address.getThoroughfare() == null) street = "";
                    else street = _address.getThoroughfare();
                }
                // a null address fails here and is reported as error 202
                List<FakePoi> poiDatas = new ArrayList<>();
                // Walks address lines from index 0 until getAddressLine returns null, which
                // Android does past the last index. For lines A and B this yields two FakePoi
                // entries, each with addr and name set to its line, and A becomes locationDetail.
                int index = 0;
                while (_address.getAddressLine(index) != null) {
                    String addressLine = _address.getAddressLine(index);
                    if (index == 0) {
                        address = addressLine;//当前地址
                    }
                    FakePoi poiData = new FakePoi(addressLine, addressLine);
                    poiDatas.add(poiData);
                    index++;
                }
                // fastjson serializes the list into the JSON text stored as poiList; if an
                // exception occurs earlier, poiList stays empty.
                poiList = JSON.toJSONString(poiDatas);
            } catch (Exception e) {
                MyLog.e(TAG, "onNewLocation(Location location) e:" + e.getMessage(), e);
                // Values assigned before the failure are kept, so a record can carry partial
                // address parts together with error 202.
                errorCode = 202;
                errorInfo = e.getMessage();
            }
        }

        // The timestamp and coordinate conversion run whether or not address parsing failed, so a
        // geocoding failure never drops the fix itself.
        locTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());

        double latitude = location.getLatitude();
        double longitude = location.getLongitude();

        if (TextUtils.isEmpty(coorType)) {
            coorType = DEFAULT_COORTYPE;//默认WGS84
        }

        // Same datum handling as the address-free converter: case-insensitive match, GCJ02 in one
        // step, BD09 through GCJ02, anything else left raw.
        if (GCJ02.equalsIgnoreCase(coorType)) {
            GpsTransfer.Gps gcj02 = GpsTransfer.wgs84_To_Gcj02(latitude, longitude);//WGS84->GCJ02
            latitude = gcj02.lat;
            longitude = gcj02.lon;
        } else if (BD09.equalsIgnoreCase(coorType)) {
            GpsTransfer.Gps gcj02 = GpsTransfer.wgs84_To_Gcj02(latitude, longitude);//WGS84->GCJ02
            GpsTransfer.Gps bd09 = GpsTransfer.gcj02_To_Bd09(gcj02.lat, gcj02.lon);//GCJ02->BD09
            latitude = bd09.lat;
            longitude = bd09.lon;
        }

        // The address field gets the parts joined with no separator: for example, country X and
        // province Y with empty city, district and street give XY. The first address line goes
        // into locationDetail, and callbackTime is left empty.
        NativeLocation nativeLocation = new NativeLocation(
                locTime, 161, 10,
                coorType,
                latitude, longitude, Double.MIN_VALUE, location.getSpeed(),
                country, province, city, district, street,
                country + province + city + district + street,
                address, poiList, "", errorCode, errorInfo);
        return nativeLocation;
    }
}
