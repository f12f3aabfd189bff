/*
 * Resolves a camera model string to the Android drawable resource ID of its product picture,
 * falling back to a default picture for any model it does not know. The single enum constant
 * builds one HashMap in its constructor by calling a fill method for each model series, and
 * getProductPicResId later reads from that same map. Keys are full model strings and must match
 * exactly, lens and suffix text included, so no prefix or family matching happens. Many models
 * share one picture, so many keys carry the same value, while a few models get a picture of their
 * own.
 */
package com.huawei.holosens.ui.devices;

import com.huawei.holosens.R;

import java.util.HashMap;
import java.util.Map;

/**
 * IPC产品图片映射表
 */
public enum IPCProductPictureMap {
    /**
     * The only constant, so the JVM creates exactly one instance when the enum is first
     * initialised; the whole table is built once at that point, and every caller reaches the
     * lookup through IPCProductPictureMap.INSTANCE.
     */
    INSTANCE;

    /**
     * 型号与资源ID映射表
     * (这个映射表可能对应多个设备型号，因为可能有多个型号使用相同的产品图片)
     */
    public Map<String, Integer> modelToPicResIdMap;

    /**
     * Runs once, while the enum class is being initialised, so the map is fully filled before any
     * caller can reach INSTANCE or call getProductPicResId.
     */
    IPCProductPictureMap() {
        // The map field has no initialiser, so this call is what creates it; without it the field
        // stays null and every lookup would throw a NullPointerException.
        initModelToPictureMap();
    }

    /**
     * Fills the C-series keys, grouped by shared picture; blank lines separate the groups, and
     * each group maps every listed model to one resource ID.
     */
    private void initCSeriesMap() { // C系列

        // The base model and its -Fb variant are two separate keys with the same picture, because
        // lookup does no suffix stripping.
        modelToPicResIdMap.put("C1220-10", R.mipmap.product_pic_c1220);
        modelToPicResIdMap.put("C1220-10-Fb", R.mipmap.product_pic_c1220);

        // Every lens option needs its own entry: "C2120-I", "C2120-I(3.6mm)" and "C2120-I(6mm)"
        // are three distinct keys that happen to share product_pic_c21xx_1.
        modelToPicResIdMap.put("C2120-10-CI(6mm)", R.mipmap.product_pic_c21xx_1);
        modelToPicResIdMap.put("C2120-10-FI", R.mipmap.product_pic_c21xx_1);
        modelToPicResIdMap.put("C2120-10-FI(6-9mm)", R.mipmap.product_pic_c21xx_1);
        modelToPicResIdMap.put("C2120-EI(3.6mm)", R.mipmap.product_pic_c21xx_1);
        modelToPicResIdMap.put("C2120-EI(6mm)", R.mipmap.product_pic_c21xx_1);
        modelToPicResIdMap.put("C2120-EI-P(6mm)", R.mipmap.product_pic_c21xx_1);
        modelToPicResIdMap.put("C2120-I", R.mipmap.product_pic_c21xx_1);
        modelToPicResIdMap.put("C2120-I(3.6mm)", R.mipmap.product_pic_c21xx_1);
        modelToPicResIdMap.put("C2120-I(6mm)", R.mipmap.product_pic_c21xx_1);
        modelToPicResIdMap.put("C2120-I-P(6mm)", R.mipmap.product_pic_c21xx_1);
        modelToPicResIdMap.put("C2120-I-Sf", R.mipmap.product_pic_c21xx_1);
        modelToPicResIdMap.put("C2121-I", R.mipmap.product_pic_c21xx_1);
        modelToPicResIdMap.put("C2121-I-Sf", R.mipmap.product_pic_c21xx_1);
        modelToPicResIdMap.put("C212A-I", R.mipmap.product_pic_c21xx_1);
        modelToPicResIdMap.put("C212A-I(6mm)", R.mipmap.product_pic_c21xx_1);
        modelToPicResIdMap.put("C212A-I-P(6mm)", R.mipmap.product_pic_c21xx_1);
        modelToPicResIdMap.put("C212A-I-Sf", R.mipmap.product_pic_c21xx_1);
        modelToPicResIdMap.put("C2141-I", R.mipmap.product_pic_c21xx_1);
        modelToPicResIdMap.put("C2150-10-IU", R.mipmap.product_pic_c21xx_1);
        modelToPicResIdMap.put("C2150-I", R.mipmap.product_pic_c21xx_1);
        modelToPicResIdMap.put("C2150-I(6mm)", R.mipmap.product_pic_c21xx_1);
        modelToPicResIdMap.put("C2150-I-P(6mm)", R.mipmap.product_pic_c21xx_1);

        // Names close to the previous group can still get a different picture: "C2120-I-P(6mm)"
        // resolves to product_pic_c21xx_1, while "C2120-10-I-P(6mm)" resolves to
        // product_pic_c21xx_2.
        modelToPicResIdMap.put("C2120-10-I-P(3.6mm)", R.mipmap.product_pic_c21xx_2);
        modelToPicResIdMap.put("C2120-10-I-P(6mm)", R.mipmap.product_pic_c21xx_2);
        modelToPicResIdMap.put("C2120-10-I-PU(3.6mm)", R.mipmap.product_pic_c21xx_2);
        modelToPicResIdMap.put("C2120-10-I-PU(6mm)", R.mipmap.product_pic_c21xx_2);
        modelToPicResIdMap.put("C2120-10-SIU", R.mipmap.product_pic_c21xx_2);
        modelToPicResIdMap.put("C2140-EI-P(3.6mm)", R.mipmap.product_pic_c21xx_2);
        modelToPicResIdMap.put("C2140-EI-P(6mm)", R.mipmap.product_pic_c21xx_2);
        modelToPicResIdMap.put("C2150-10-I-P(3.6mm)", R.mipmap.product_pic_c21xx_2);
        modelToPicResIdMap.put("C2150-10-I-P(6mm)", R.mipmap.product_pic_c21xx_2);
        modelToPicResIdMap.put("C2150-10-SIU", R.mipmap.product_pic_c21xx_2);

        // Zoom-lens ranges are part of the key text, so "C2120-10-SLU(2.8-12mm)" and
        // "C2120-10-SLU(7-35mm)" are separate entries, even though both point to
        // product_pic_c21xx_3.
        modelToPicResIdMap.put("C2120-10-L-P(3.6mm)", R.mipmap.product_pic_c21xx_3);
        modelToPicResIdMap.put("C2120-10-SLU(2.8-12mm)", R.mipmap.product_pic_c21xx_3);
        modelToPicResIdMap.put("C2120-10-SLU(7-35mm)", R.mipmap.product_pic_c21xx_3);
        modelToPicResIdMap.put("C2150-10-SLU(2.8-12mm)", R.mipmap.product_pic_c21xx_3);
        modelToPicResIdMap.put("C2150-10-SLU(7-35mm)", R.mipmap.product_pic_c21xx_3);

        modelToPicResIdMap.put("C2150-10-LI-PV(3.6mm)", R.mipmap.product_pic_c21xx_4);
        modelToPicResIdMap.put("C2150-10-LI-PV(6mm)", R.mipmap.product_pic_c21xx_4);

        // Two C30 models with an LI-PV name get product_pic_c30xx_1, a picture set apart from the
        // other C30 groups below.
        modelToPicResIdMap.put("C3050-10-LI-PV(2.8mm)", R.mipmap.product_pic_c30xx_1);
        modelToPicResIdMap.put("C3050-10-LI-PV(3.6mm)", R.mipmap.product_pic_c30xx_1);

        // "C3050-10-I-P(3.6mm)" finds product_pic_c30xx_2 here, while "C3050-I-P(2.8mm)" in the
        // next group finds product_pic_c30xx_3; the "-10" part alone decides which picture is
        // chosen.
        modelToPicResIdMap.put("C3020-10-I-P(2.8mm)", R.mipmap.product_pic_c30xx_2);
        modelToPicResIdMap.put("C3020-10-I-P(3.6mm)", R.mipmap.product_pic_c30xx_2);
        modelToPicResIdMap.put("C3020-10-I-P(6mm)", R.mipmap.product_pic_c30xx_2);
        modelToPicResIdMap.put("C3040-EI-P(2.8mm)", R.mipmap.product_pic_c30xx_2);
        modelToPicResIdMap.put("C3040-EI-P(3.6mm)", R.mipmap.product_pic_c30xx_2);
        modelToPicResIdMap.put("C3040-EI-P(6mm)", R.mipmap.product_pic_c30xx_2);
        modelToPicResIdMap.put("C3050-10-I-P(2.8mm)", R.mipmap.product_pic_c30xx_2);
        modelToPicResIdMap.put("C3050-10-I-P(3.6mm)", R.mipmap.product_pic_c30xx_2);
        modelToPicResIdMap.put("C3050-10-I-P(6mm)", R.mipmap.product_pic_c30xx_2);

        modelToPicResIdMap.put("C3020-EI(2.8mm)", R.mipmap.product_pic_c30xx_3);
        modelToPicResIdMap.put("C3020-EI(6mm)", R.mipmap.product_pic_c30xx_3);
        modelToPicResIdMap.put("C3020-EI-P(2.8mm)", R.mipmap.product_pic_c30xx_3);
        modelToPicResIdMap.put("C3020-I(2.8mm)", R.mipmap.product_pic_c30xx_3);
        modelToPicResIdMap.put("C3020-I-P(2.8mm)", R.mipmap.product_pic_c30xx_3);
        modelToPicResIdMap.put("C3020-I-P(3.6mm)", R.mipmap.product_pic_c30xx_3);
        modelToPicResIdMap.put("C3020-I-P(6mm)", R.mipmap.product_pic_c30xx_3);
        modelToPicResIdMap.put("C3050-I(2.8mm)", R.mipmap.product_pic_c30xx_3);
        modelToPicResIdMap.put("C3050-I(3.6mm)", R.mipmap.product_pic_c30xx_3);
        modelToPicResIdMap.put("C3050-I-P(2.8mm)", R.mipmap.product_pic_c30xx_3);
        modelToPicResIdMap.put("C302D-I-P(6mm)", R.mipmap.product_pic_c30xx_3);

        // This C32 group mixes keys with and without a lens suffix, and all of them give
        // product_pic_c32xx.
        modelToPicResIdMap.put("C3220-10-I", R.mipmap.product_pic_c32xx);
        modelToPicResIdMap.put("C3220-10-I-P(2.8mm)", R.mipmap.product_pic_c32xx);
        modelToPicResIdMap.put("C3220-10-I-P(3.6mm)", R.mipmap.product_pic_c32xx);
        modelToPicResIdMap.put("C3220-10-I-PU(2.8mm)", R.mipmap.product_pic_c32xx);
        modelToPicResIdMap.put("C3220-10-I-PU(3.6mm)", R.mipmap.product_pic_c32xx);
        modelToPicResIdMap.put("C3220-10-I-PU(6mm)", R.mipmap.product_pic_c32xx);
        modelToPicResIdMap.put("C3220-10-IU", R.mipmap.product_pic_c32xx);
        modelToPicResIdMap.put("C3220-10-SIU", R.mipmap.product_pic_c32xx);
        modelToPicResIdMap.put("C3221-10-I", R.mipmap.product_pic_c32xx);
        modelToPicResIdMap.put("C3221-10-IU", R.mipmap.product_pic_c32xx);
        modelToPicResIdMap.put("C3250-10-I", R.mipmap.product_pic_c32xx);
        modelToPicResIdMap.put("C3250-10-I-P(2.8mm)", R.mipmap.product_pic_c32xx);
        modelToPicResIdMap.put("C3250-10-I-P(3.6mm)", R.mipmap.product_pic_c32xx);
        modelToPicResIdMap.put("C3250-10-I-P(6mm)", R.mipmap.product_pic_c32xx);
        modelToPicResIdMap.put("C3250-10-I-PU(2.8mm)", R.mipmap.product_pic_c32xx);
        modelToPicResIdMap.put("C3250-10-I-PU(3.6mm)", R.mipmap.product_pic_c32xx);
        modelToPicResIdMap.put("C3250-10-I-PU(6mm)", R.mipmap.product_pic_c32xx);
        modelToPicResIdMap.put("C3250-10-IU", R.mipmap.product_pic_c32xx);
        modelToPicResIdMap.put("C3250-10-SIU", R.mipmap.product_pic_c32xx);

        // Every C66 model listed, with or without the -Sf ending, gives product_pic_c66xx.
        modelToPicResIdMap.put("C6620-10-Z23", R.mipmap.product_pic_c66xx);
        modelToPicResIdMap.put("C6620-10-Z33", R.mipmap.product_pic_c66xx);
        modelToPicResIdMap.put("C6620-Z23", R.mipmap.product_pic_c66xx);
        modelToPicResIdMap.put("C6620-Z23-Sf", R.mipmap.product_pic_c66xx);
        modelToPicResIdMap.put("C6620-Z33", R.mipmap.product_pic_c66xx);
        modelToPicResIdMap.put("C662A-Z23", R.mipmap.product_pic_c66xx);
        modelToPicResIdMap.put("C662A-Z23-Sf", R.mipmap.product_pic_c66xx);
        modelToPicResIdMap.put("C662A-Z33", R.mipmap.product_pic_c66xx);
        modelToPicResIdMap.put("C6650-10-Z33", R.mipmap.product_pic_c66xx);
        modelToPicResIdMap.put("C6650-Z33", R.mipmap.product_pic_c66xx);
    }

    /**
     * Fills the D-series keys in the same grouped way as the C series; it is called first by the
     * builder, though no key here begins like a key from another series.
     */
    private void initDSeriesMap() {
        modelToPicResIdMap.put("D2020-10-I-P(3.6mm)", R.mipmap.product_pic_d20xx);
        modelToPicResIdMap.put("D2020-10-I-P(6mm)", R.mipmap.product_pic_d20xx);
        modelToPicResIdMap.put("D2050-10-I-P(3.6mm)", R.mipmap.product_pic_d20xx);
        modelToPicResIdMap.put("D2050-10-I-P(6mm)", R.mipmap.product_pic_d20xx);

        // The "-00" and "-10" forms of one model number are separate keys; in this group both lead
        // to product_pic_d21xx_1.
        modelToPicResIdMap.put("D2120-00-I(3.6mm)", R.mipmap.product_pic_d21xx_1);
        modelToPicResIdMap.put("D2120-00-I(6mm)", R.mipmap.product_pic_d21xx_1);
        modelToPicResIdMap.put("D2120-00-I-P(3.6mm)", R.mipmap.product_pic_d21xx_1);
        modelToPicResIdMap.put("D2120-00-I-P(6mm)", R.mipmap.product_pic_d21xx_1);
        modelToPicResIdMap.put("D2120-10-I-P(3.6mm)", R.mipmap.product_pic_d21xx_1);
        modelToPicResIdMap.put("D2120-10-I-P(6mm)", R.mipmap.product_pic_d21xx_1);
        modelToPicResIdMap.put("D2120-10-SIU", R.mipmap.product_pic_d21xx_1);
        modelToPicResIdMap.put("D2140-00-I(3.6mm)", R.mipmap.product_pic_d21xx_1);
        modelToPicResIdMap.put("D2140-00-I(6mm)", R.mipmap.product_pic_d21xx_1);
        modelToPicResIdMap.put("D2140-00-I-P(3.6mm)", R.mipmap.product_pic_d21xx_1);
        modelToPicResIdMap.put("D2140-00-I-P(6mm)", R.mipmap.product_pic_d21xx_1);
        modelToPicResIdMap.put("D2150-10-I-P(3.6mm)", R.mipmap.product_pic_d21xx_1);
        modelToPicResIdMap.put("D2150-10-I-P(6mm)", R.mipmap.product_pic_d21xx_1);
        modelToPicResIdMap.put("D2150-10-SIU", R.mipmap.product_pic_d21xx_1);

        modelToPicResIdMap.put("D2120-10-L-P(3.6mm)", R.mipmap.product_pic_d21xx_2);
        modelToPicResIdMap.put("D2141-10-L-P(3.6mm)", R.mipmap.product_pic_d21xx_2);
        modelToPicResIdMap.put("D2141-10-L-P(6mm)", R.mipmap.product_pic_d21xx_2);
        // A longer name that contains a shorter key does not fall back to it: "D2150-10-SIU" gives
        // product_pic_d21xx_1, while "D2150-10-SIU-Up" gets its own picture from this entry.
        modelToPicResIdMap.put("D2150-10-SIU-Up", R.mipmap.product_pic_d2150_10_siu_up);

        // The LI-PV forms of D2120 and D2150 share product_pic_d21xx_3, apart from the plain I-P
        // forms above.
        modelToPicResIdMap.put("D2120-10-LI-PV(3.6mm)", R.mipmap.product_pic_d21xx_3);
        modelToPicResIdMap.put("D2120-10-LI-PV(6mm)", R.mipmap.product_pic_d21xx_3);
        modelToPicResIdMap.put("D2150-10-LI-PV(3.6mm)", R.mipmap.product_pic_d21xx_3);
        modelToPicResIdMap.put("D2150-10-LI-PV(6mm)", R.mipmap.product_pic_d21xx_3);

        // The largest D group: D3020, D3040 and D3050 in the -00 and -10 forms, across 2.8mm,
        // 3.6mm and 6mm lenses, all map to product_pic_d30xx_1.
        modelToPicResIdMap.put("D3020-00-I(2.8mm)", R.mipmap.product_pic_d30xx_1);
        modelToPicResIdMap.put("D3020-00-I(3.6mm)", R.mipmap.product_pic_d30xx_1);
        modelToPicResIdMap.put("D3020-00-I(6mm)", R.mipmap.product_pic_d30xx_1);
        modelToPicResIdMap.put("D3020-00-I-P(2.8mm)", R.mipmap.product_pic_d30xx_1);
        modelToPicResIdMap.put("D3020-00-I-P(3.6mm)", R.mipmap.product_pic_d30xx_1);
        modelToPicResIdMap.put("D3020-00-I-P(6mm)", R.mipmap.product_pic_d30xx_1);
        modelToPicResIdMap.put("D3020-10-I-P(2.8mm)", R.mipmap.product_pic_d30xx_1);
        modelToPicResIdMap.put("D3020-10-I-P(3.6mm)", R.mipmap.product_pic_d30xx_1);
        modelToPicResIdMap.put("D3020-10-I-P(6mm)", R.mipmap.product_pic_d30xx_1);
        modelToPicResIdMap.put("D3040-00-I(2.8mm)", R.mipmap.product_pic_d30xx_1);
        modelToPicResIdMap.put("D3040-00-I(3.6mm)", R.mipmap.product_pic_d30xx_1);
        modelToPicResIdMap.put("D3040-00-I(6mm)", R.mipmap.product_pic_d30xx_1);
        modelToPicResIdMap.put("D3040-00-I-P(2.8mm)", R.mipmap.product_pic_d30xx_1);
        modelToPicResIdMap.put("D3040-00-I-P(3.6mm)", R.mipmap.product_pic_d30xx_1);
        modelToPicResIdMap.put("D3040-00-I-P(6mm)", R.mipmap.product_pic_d30xx_1);
        modelToPicResIdMap.put("D3050-10-I-P(2.8mm)", R.mipmap.product_pic_d30xx_1);
        modelToPicResIdMap.put("D3050-10-I-P(3.6mm)", R.mipmap.product_pic_d30xx_1);
        modelToPicResIdMap.put("D3050-10-I-P(6mm)", R.mipmap.product_pic_d30xx_1);

        // D30 models with LI-PV or ELI-PV in the name use product_pic_d30xx_2, instead of the
        // d30xx_1 picture their I-P forms use.
        modelToPicResIdMap.put("D3020-10-LI-PV(2.8mm)", R.mipmap.product_pic_d30xx_2);
        modelToPicResIdMap.put("D3020-10-LI-PV(3.6mm)", R.mipmap.product_pic_d30xx_2);
        modelToPicResIdMap.put("D3040-10-ELI-PV(2.8mm)", R.mipmap.product_pic_d30xx_2);
        modelToPicResIdMap.put("D3040-10-ELI-PV(3.6mm)", R.mipmap.product_pic_d30xx_2);
        modelToPicResIdMap.put("D3050-10-LI-PV(2.8mm)", R.mipmap.product_pic_d30xx_2);
        modelToPicResIdMap.put("D3050-10-LI-PV(3.6mm)", R.mipmap.product_pic_d30xx_2);

        // Models without the "-00" or "-10" segment go to a third D30 picture.
        modelToPicResIdMap.put("D3020-AEI(6mm)", R.mipmap.product_pic_d30xx_3);
        modelToPicResIdMap.put("D3020-EI-P(3.6mm)", R.mipmap.product_pic_d30xx_3);
        modelToPicResIdMap.put("D3020-EI-P(6mm)", R.mipmap.product_pic_d30xx_3);

        // D32 models, including the -SIU forms that carry no lens suffix, all give
        // product_pic_d32xx.
        modelToPicResIdMap.put("D3220-10-I-P(2.8mm)", R.mipmap.product_pic_d32xx);
        modelToPicResIdMap.put("D3220-10-I-P(3.6mm)", R.mipmap.product_pic_d32xx);
        modelToPicResIdMap.put("D3220-10-I-P(6mm)", R.mipmap.product_pic_d32xx);
        modelToPicResIdMap.put("D3220-10-SIU", R.mipmap.product_pic_d32xx);
        modelToPicResIdMap.put("D3250-10-I-P(2.8mm)", R.mipmap.product_pic_d32xx);
        modelToPicResIdMap.put("D3250-10-I-P(3.6mm)", R.mipmap.product_pic_d32xx);
        modelToPicResIdMap.put("D3250-10-I-P(6mm)", R.mipmap.product_pic_d32xx);
        modelToPicResIdMap.put("D3250-10-SIU", R.mipmap.product_pic_d32xx);
    }

    /**
     * Fills the E-series keys; both lens forms of E20W share one picture, and E51W has a picture
     * of its own.
     */
    private void initESeriesMap() {
        modelToPicResIdMap.put("E20W(3.6mm)", R.mipmap.product_pic_e20w);
        modelToPicResIdMap.put("E20W(2.8mm)", R.mipmap.product_pic_e20w);
        modelToPicResIdMap.put("E51W", R.mipmap.product_pic_e51w);
    }

    /**
     * Fills the HSS-prefixed keys; the "HSS-" prefix keeps them apart from the plain D keys with
     * similar digits.
     */
    private void initHSSSeriesMap() {
        modelToPicResIdMap.put("HSS-D2120-00-LI-PV", R.mipmap.icon_product_hss_d2120_00_li_pv);
        modelToPicResIdMap.put("HSS-D3020-00-LI-PV", R.mipmap.icon_product_hss_d3020_00_li_pv);
        // The 2140 and 3040 models reuse the pictures of the 2120 and 3020 models, so four keys
        // point to two resources.
        modelToPicResIdMap.put("HSS-D2140-00-LI-PV", R.mipmap.icon_product_hss_d2120_00_li_pv);
        modelToPicResIdMap.put("HSS-D3040-00-LI-PV", R.mipmap.icon_product_hss_d3020_00_li_pv);
    }

    /**
     * Fills the M-series keys, the largest single method; its groups follow the same pattern of
     * many keys to one shared picture, mixed with single-model pictures.
     */
    private void initMSeriesMap() {
        modelToPicResIdMap.put("M1220", R.mipmap.product_pic_m12xx);
        modelToPicResIdMap.put("M1221-Q", R.mipmap.product_pic_m12xx);
        modelToPicResIdMap.put("M1241-10-Q-FA", R.mipmap.product_pic_m12xx);
        modelToPicResIdMap.put("M1241-Q", R.mipmap.product_pic_m12xx);
        modelToPicResIdMap.put("M1281-10-Q-FA", R.mipmap.product_pic_m12xx);
        modelToPicResIdMap.put("M1281-Q", R.mipmap.product_pic_m12xx);

        // Fixed-lens and varifocal forms share here: "M2120-10-EI" and "M2120-10-EI(7-35mm)" both
        // give product_pic_m21xx_1.
        modelToPicResIdMap.put("M2120-10-EBIn", R.mipmap.product_pic_m21xx_1);
        modelToPicResIdMap.put("M2120-10-EI", R.mipmap.product_pic_m21xx_1);
        modelToPicResIdMap.put("M2120-10-EI(7-35mm)", R.mipmap.product_pic_m21xx_1);
        modelToPicResIdMap.put("M2121-10-EI", R.mipmap.product_pic_m21xx_1);
        modelToPicResIdMap.put("M2121-10-EI(8-32mm)", R.mipmap.product_pic_m21xx_1);
        modelToPicResIdMap.put("M2141-10-EGI", R.mipmap.product_pic_m21xx_1);
        modelToPicResIdMap.put("M2150-10-EGI", R.mipmap.product_pic_m21xx_1);

        // A variant's "-S" segment is enough to change the picture: "M2121-10-EI(8-32mm)" gives
        // m21xx_1, while "M2121-10-EI-S(8-32mm)" gives m21xx_2.
        modelToPicResIdMap.put("M2121-10-EI-S(8-32mm)", R.mipmap.product_pic_m21xx_2);
        modelToPicResIdMap.put("M2122-10-EI", R.mipmap.product_pic_m21xx_2);
        modelToPicResIdMap.put("M2141-10-EI", R.mipmap.product_pic_m21xx_2);

        modelToPicResIdMap.put("M2121-10-EL(2.8-12mm)", R.mipmap.product_pic_m21xx_3);
        modelToPicResIdMap.put("M2121-10-EL(8-32mm)", R.mipmap.product_pic_m21xx_3);
        modelToPicResIdMap.put("M2121-ECL(2.8-12mm)", R.mipmap.product_pic_m21xx_3);
        modelToPicResIdMap.put("M2122-10-EL(2.8-12mm)", R.mipmap.product_pic_m21xx_3);
        modelToPicResIdMap.put("M2141-10-EL(2.8-12mm)", R.mipmap.product_pic_m21xx_3);
        modelToPicResIdMap.put("M2141-10-EL(8-32mm)", R.mipmap.product_pic_m21xx_3);
        modelToPicResIdMap.put("M2181-10-ELI(8-32mm)", R.mipmap.product_pic_m21xx_3);

        modelToPicResIdMap.put("M2140-EFL(6mm)", R.mipmap.product_pic_m21xx_4);
        modelToPicResIdMap.put("M214A-EFL(6mm)", R.mipmap.product_pic_m21xx_4);

        // Only two M22 models map to product_pic_m22xx_1; the other M22 groups below use different
        // pictures.
        modelToPicResIdMap.put("M2220-I", R.mipmap.product_pic_m22xx_1);
        modelToPicResIdMap.put("M2280-I", R.mipmap.product_pic_m22xx_1);

        modelToPicResIdMap.put("M2221-FL(8-32mm)", R.mipmap.product_pic_m22xx_2);
        modelToPicResIdMap.put("M2221-QL", R.mipmap.product_pic_m22xx_2);
        modelToPicResIdMap.put("M2221-VL(8-32mm)", R.mipmap.product_pic_m22xx_2);
        modelToPicResIdMap.put("M2241-10-QL", R.mipmap.product_pic_m22xx_2);
        modelToPicResIdMap.put("M2241-EFL", R.mipmap.product_pic_m22xx_2);
        modelToPicResIdMap.put("M2241-QL", R.mipmap.product_pic_m22xx_2);
        modelToPicResIdMap.put("M2281-QL", R.mipmap.product_pic_m22xx_2);
        // Placed next to the m22xx_2 group, but this model maps to its own picture, so group
        // membership comes from the value and not from where the line sits.
        modelToPicResIdMap.put("M2221-QIn", R.mipmap.product_pic_m2221_qin);

        // Keys with two parenthesised parts must be given in full; the model string has to carry
        // both the zoom range and the second size for the lookup to find it.
        modelToPicResIdMap.put("M2241-10-ELI-E2(8-32mm)(4mm)", R.mipmap.product_pic_m22xx_3);
        modelToPicResIdMap.put("M2241-10-QLI-E2(8-32mm)(4mm)", R.mipmap.product_pic_m22xx_3);
        // These two M2281 variants each get a dedicated picture, unlike "M2281-QL" in the m22xx_2
        // group.
        modelToPicResIdMap.put("M2281-10-QLI-W5", R.mipmap.product_pic_m2281_10_qli_w5);
        modelToPicResIdMap.put("M2281-QL-MG", R.mipmap.product_pic_m2281_10_ql_mg);

        // The T and TG forms of M2331 and M2391 share product_pic_m23xx_1, while "M2391-10-TL"
        // below gets its own picture.
        modelToPicResIdMap.put("M2331-T", R.mipmap.product_pic_m23xx_1);
        modelToPicResIdMap.put("M2331-TG", R.mipmap.product_pic_m23xx_1);
        modelToPicResIdMap.put("M2391-T", R.mipmap.product_pic_m23xx_1);
        modelToPicResIdMap.put("M2391-TG", R.mipmap.product_pic_m23xx_1);
        modelToPicResIdMap.put("M2391-10-TL", R.mipmap.product_pic_m2391_10_tl);

        // The plain, -Sf and -BI forms of M32 models map to product_pic_m32xx; the -Fb model and
        // the M3381 model after them each get a separate resource.
        modelToPicResIdMap.put("M3220-10-EI", R.mipmap.product_pic_m32xx);
        modelToPicResIdMap.put("M3220-10-EI-Sf", R.mipmap.product_pic_m32xx);
        modelToPicResIdMap.put("M3221-10-EI", R.mipmap.product_pic_m32xx);
        modelToPicResIdMap.put("M3250-10-BI", R.mipmap.product_pic_m32xx);
        modelToPicResIdMap.put("M3250-10-EI", R.mipmap.product_pic_m32xx);
        modelToPicResIdMap.put("M3250-10-EI-Sf", R.mipmap.product_pic_m32xx);
        modelToPicResIdMap.put("M3241-10-EI-Fb", R.mipmap.product_pic_m3241_10_ei_fb);
        modelToPicResIdMap.put("M3381-10-EI", R.mipmap.product_pic_m3381_10_ei);

        // Four M66 and M67 model keys share the resource named product_pic_m18, while
        // "M6721-E-Z31M" on the next line uses a dedicated one.
        modelToPicResIdMap.put("M6620-10-EZ33-S", R.mipmap.product_pic_m18);
        modelToPicResIdMap.put("M6621-10-EBIn-Z23", R.mipmap.product_pic_m18);
        modelToPicResIdMap.put("M6681-10-Fb-Z23", R.mipmap.product_pic_m18);
        modelToPicResIdMap.put("M6741-10-Z40-E2", R.mipmap.product_pic_m18);
        modelToPicResIdMap.put("M6721-E-Z31M", R.mipmap.product_pic_m6721_e_z31m);

        // "M6721-E-Z31" maps here to product_pic_m67xx, while "M6721-E-Z31M" above has its own
        // picture; the trailing "M" alone separates the two exact keys.
        modelToPicResIdMap.put("M6721-E-Z31", R.mipmap.product_pic_m67xx);
        modelToPicResIdMap.put("M6721-InFbZ23", R.mipmap.product_pic_m67xx);
        modelToPicResIdMap.put("M6721-Z31", R.mipmap.product_pic_m67xx);
        modelToPicResIdMap.put("M6741-E-Z37", R.mipmap.product_pic_m67xx);
        modelToPicResIdMap.put("M6781-10-GZ40", R.mipmap.product_pic_m67xx);
        modelToPicResIdMap.put("M6781-10-GZ40-W5", R.mipmap.product_pic_m67xx);

        // The remaining M models each map to a resource of their own, so every one of these needs
        // its own line.
        modelToPicResIdMap.put("M7341-10-I-RT", R.mipmap.product_pic_m7341_10_i_rt);
        modelToPicResIdMap.put("M7641-10-Z23-RT", R.mipmap.product_pic_m7641_10_z23_rt);
        modelToPicResIdMap.put("M8544-EL-Z37", R.mipmap.product_pic_m8544_el_z37);
        modelToPicResIdMap.put("M9341-10-Th(75mm)", R.mipmap.product_pic_m9341_10_th_75mm);
        modelToPicResIdMap.put("M9341-10-Z40", R.mipmap.product_pic_m9341_10_z40);
    }

    /**
     * Creates the map, then has each series add its entries; HashMap.put replaces an existing
     * value, so if a key ever appeared in two series, the series called later would decide the
     * picture.
     */
    private void initModelToPictureMap() {
        // Has to run before any series method, since every one of them writes straight into this
        // field.
        modelToPicResIdMap = new HashMap<>();

        // The series order only matters for duplicate keys; the keys shown in the different series
        // start with different letters or prefixes, so they do not collide.
        initDSeriesMap(); // D系列

        initCSeriesMap(); // C系列

        initMSeriesMap(); // M系列

        initXSeriesMap(); // X系列

        initESeriesMap(); // E系列

        initHSSSeriesMap(); // HSS系列
    }

    /**
     * Fills the X-series keys; it follows the M series and comes before the E and HSS series in
     * the builder's call order.
     */
    private void initXSeriesMap() {
        modelToPicResIdMap.put("X1281-F", R.mipmap.product_pic_x1281_f);
        // Eleven X22 models, in CL, FL, VL and HL forms, share product_pic_x22xx.
        modelToPicResIdMap.put("X2221-10-FL", R.mipmap.product_pic_x22xx);
        modelToPicResIdMap.put("X2221-CL", R.mipmap.product_pic_x22xx);
        modelToPicResIdMap.put("X2221-FL", R.mipmap.product_pic_x22xx);
        modelToPicResIdMap.put("X2221-VL", R.mipmap.product_pic_x22xx);
        modelToPicResIdMap.put("X2222-CL", R.mipmap.product_pic_x22xx);
        modelToPicResIdMap.put("X2241-10-FLI(8-32mm)", R.mipmap.product_pic_x22xx);
        modelToPicResIdMap.put("X2241-10-HLI", R.mipmap.product_pic_x22xx);
        modelToPicResIdMap.put("X2241-CL", R.mipmap.product_pic_x22xx);
        modelToPicResIdMap.put("X2241-HL", R.mipmap.product_pic_x22xx);
        modelToPicResIdMap.put("X2281-HL", R.mipmap.product_pic_x22xx);

        // The X22 models with the extra "-E2(10-50mm)(4mm)" part map to a different picture than
        // the X22 group above.
        modelToPicResIdMap.put("X2241-10-HLI-E2(10-50mm)(4mm)", R.mipmap.product_pic_x03);
        modelToPicResIdMap.put("X2281-10-HLI-E2(10-50mm)(4mm)", R.mipmap.product_pic_x03);

        // Three X23 models share product_pic_x04, while "X2331-EPL" gets its own resource and
        // "X2391-20-TL" below goes to product_pic_x23xx.
        modelToPicResIdMap.put("X2331-10-TL", R.mipmap.product_pic_x04);
        modelToPicResIdMap.put("X2391-10-TL", R.mipmap.product_pic_x04);
        modelToPicResIdMap.put("X2391-20-T", R.mipmap.product_pic_x04);
        modelToPicResIdMap.put("X2331-EPL", R.mipmap.product_pic_x2331_epl);

        modelToPicResIdMap.put("X2391-20-TL", R.mipmap.product_pic_x23xx);
        modelToPicResIdMap.put("X2392-10-TL", R.mipmap.product_pic_x23xx);

        // Single-model X entries, each with its own picture.
        modelToPicResIdMap.put("X3221-C", R.mipmap.product_pic_x3221_c);
        modelToPicResIdMap.put("X6721-GZ37", R.mipmap.product_pic_x6721_gz37);
        modelToPicResIdMap.put("X6921-Z48", R.mipmap.product_pic_x6921_z48);

        // The -W5 variant shares the picture of the base X7341 model.
        modelToPicResIdMap.put("X7341-10-HMI", R.mipmap.product_pic_x7341);
        modelToPicResIdMap.put("X7341-10-HMI-W5", R.mipmap.product_pic_x7341);

        // PT and PT2 are distinct keys with distinct pictures, and "X8341-10-HLI-PT2" does not
        // match the shorter PT key.
        modelToPicResIdMap.put("X8341-10-HLI-PT", R.mipmap.product_pic_x8341_10_hli_pt);
        modelToPicResIdMap.put("X8341-10-HLI-PT2", R.mipmap.product_pic_x8341_10_hli_pt2);
    }

    /**
     * Returns an int resource ID for any input and never throws for an unknown model; matching is
     * exact and case-sensitive, so "c2120-i" or "C2120-I " with a trailing space gives the default
     * picture.
     */
    public int getProductPicResId(String model) {
        // HashMap accepts a null key, and none is stored, so a null or empty model string takes
        // the else branch instead of failing.
        if (modelToPicResIdMap.containsKey(model)) {
            // Every stored value is an autoboxed R.mipmap constant, so after a true containsKey
            // the Integer is non-null and unboxes to int; for example "D3020-AEI(6mm)" returns
            // R.mipmap.product_pic_d30xx_3.
            return modelToPicResIdMap.get(model);
        } else { // 没有在Map中找到匹配的型号，使用默认的图片资源ID
            // For example, "C2120-I(4mm)" has no entry, since only the 3.6mm and 6mm forms are
            // stored, so it gets R.mipmap.product_pic_ipc_default.
            return R.mipmap.product_pic_ipc_default;
        }
    }
}
