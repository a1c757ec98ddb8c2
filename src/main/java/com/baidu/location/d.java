/*
 * Declares package-wide constants as an interface, so every field is implicitly public, static and
 * final and can be read unqualified by any implementing class in this package. Most are int codes
 * grouped by numeric range (1–5, 11–15, 21–28, 31, 41–43, 51–57, 61–65, 71, 81, 91–92, 101,
 * 110–111, 201–209, plus 5120 and 12000). Two are strings: the service name and a storage
 * directory path. The interface holds no state and no logic beyond the path concatenation.
 */
package com.baidu.location;

import android.os.Environment;

interface d {

    /**
     * 百度定位服务名称
     */
    public final static String i_2 = "baidu_location_service";

    public final static int L = 1;
    public final static int for_ = 2;
    public final static int k_10 = 3;
    public final static int r_2 = 4;
    public final static int O_2 = 5120;
    public final static int d = 0;

    public final static int F = 12000;

    public final static int g = 110;
    public final static int int_ = 111;

    public final static int C = 51;
    public final static int f_2 = 52;
    public final static int D = 53;
    public final static int A = 54;
    public final static int B_2 = 55;
    public final static int z_2 = 56;
    public final static int m_2 = 57;

    public final static int M = 61;
    public final static int u = 62;
    public final static int s = 63;
    public final static int N = 64;
    public final static int H = 65;

    public final static int v = 91;
    public final static int try_ = 92;

    public final static int l_2 = 101;

    public final static int long_ = 202;
    public final static int if_ = 203;
    public final static int b = 204;
    public final static int P_2 = 205;
    public final static int j_2 = 206;
    public final static int J_2 = 207;
    public final static int new_ = 208;
    public final static int c = 209;

    public final static int K_2 = 21;

    public final static int y_2 = 81;
    public final static int w = 71;

    public final static int Q_2 = 11;
    public final static int q_2 = 15;
    public final static int goto_ = 14;
    public final static int E_2 = 13;
    public final static int else_ = 12;

    public final static int p = 27;
    public final static int void_ = 24;
    public final static int o = 23;
    public final static int G = 22;

    public final static int n_2 = 28;

    public final static int h_2 = 31;

    public final static int x_2 = 41;
    public final static int e_2 = 42;
    public final static int case_ = 43;

    public final static int do__2 = 25;
    public final static int char_ = 26;

    /**
     * Computed once, when the interface is first initialized, by asking Environment for the
     * external storage root and appending the subpath. Later changes to the storage root are not
     * reflected, and no directory is created here.
     */
    public final static String I_2 = Environment.getExternalStorageDirectory().getPath()
            + "/baidu/tempdata";

    public final static int t_2 = 201;

    /**
     * Shares the value 1 with L, so code that switches on these constants cannot tell the two
     * apart.
     */
    public final static int byte_ = 1;
}
