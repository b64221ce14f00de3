/*
 * Builds a province list while a SAX parser walks the XML: a province element starts a new
 * ProvinceModel and each later city element is added to it.
 */
package com.zenveria.media.main.mine.model;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * SAX handler for assets/province_data.xml:
 * &lt;root&gt;&lt;province name=".."&gt;&lt;city name=".."/&gt;..&lt;/province&gt;..&lt;/root&gt;
 */
public class AreaXmlHandler extends DefaultHandler {
    private List<ProvinceModel> provinces = new ArrayList<>();
    private ProvinceModel province;

    public List<ProvinceModel> getProvinces() {
        return provinces;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        if ("province".equals(qName)) {
            province = new ProvinceModel(attributes.getValue("name"));
            provinces.add(province);
        } else if ("city".equals(qName) && province != null) {
            province.getCityList().add(new CityModel(attributes.getValue("name")));
        }
    }
}
