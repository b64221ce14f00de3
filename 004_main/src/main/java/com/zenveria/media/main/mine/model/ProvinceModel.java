package com.zenveria.media.main.mine.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A province of province_data.xml with its cities in file order.
 */
public class ProvinceModel {
    private String name;
    private List<CityModel> cityList = new ArrayList<>();

    public ProvinceModel(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public List<CityModel> getCityList() {
        return cityList;
    }
}
