// Stand-in for AMap search's InputtipsQuery (com.amap.api:search): the search SDK needs AMap's servers, not reachable here; a keyword in a city.
package com.amap.api.services.help;

public class InputtipsQuery {
    final String keyword;
    final String city;
    boolean cityLimit;

    public InputtipsQuery(String keyword, String city) {
        this.keyword = keyword;
        this.city = city;
    }

    /** With true only places in the query's city are suggested. */
    public void setCityLimit(boolean cityLimit) {
        this.cityLimit = cityLimit;
    }
}
