// Stand-in for the Baidu map SDK: a camera move (nothing is drawn, so it keeps nothing).
package com.baidu.mapapi.map;

public class MapStatusUpdate {
}
