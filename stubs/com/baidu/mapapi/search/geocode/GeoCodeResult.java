// Stand-in for the Baidu map SDK (a server): the answer to a forward geocode, which no caller asks.
package com.baidu.mapapi.search.geocode;

public class GeoCodeResult {
}
