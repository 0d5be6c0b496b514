/*
 * Holds city data for a picker. A CityBean groups a list of nested CityListBean entries under its
 * own code and name. Both types implement IPickerViewData, so the picker shows each entry's
 * cityName as its text. Data comes in through setters on the outer type and through the
 * four-argument constructor on the nested one.
 */
package com.norviza.clubprogram.entiy.my;

import java.util.List;

import com.contrarywind.interfaces.IPickerViewData;

public class CityBean implements IPickerViewData{
    /**
     * Returns cityName exactly as stored. There is no fallback to cityCode when the name is unset.
     */
    @Override
    public String getPickerViewText() {
        return cityName;
    }

    private String cityCode;
    private String cityName;
    /**
     * Child entries for this group. The field stays null until setCityList is called.
     */
    private List<CityListBean> cityList;

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public List<CityListBean> getCityList() {
        return cityList;
    }

    public void setCityList(List<CityListBean> cityList) {
        this.cityList = cityList;
    }

    public static class CityListBean implements IPickerViewData{
        @Override
        public String getPickerViewText() {
            return cityName;
        }

        private String cityCode;
        private String cityName;
        private String latitude;
        private String longitude;

        /**
         * The parameter order puts longitude before latitude, the reverse of the field order, so
         * callers must pass code, name, longitude, latitude in that order.
         */
        public CityListBean(String cityCode, String cityName, String longitude, String latitude) {
            this.cityCode = cityCode;
            this.cityName = cityName;
            this.longitude = longitude;
            this.latitude = latitude;
        }

        public String getCityCode() {
            return cityCode;
        }

        public void setCityCode(String cityCode) {
            this.cityCode = cityCode;
        }

        public String getCityName() {
            return cityName;
        }

        public void setCityName(String cityName) {
            this.cityName = cityName;
        }

        public String getLatitude() {
            return latitude;
        }

        public void setLatitude(String latitude) {
            this.latitude = latitude;
        }

        public String getLongitude() {
            return longitude;
        }

        public void setLongitude(String longitude) {
            this.longitude = longitude;
        }
    }
}
