/*
 * Gson-mapped record for one background category: an id, a default name, and one name field per
 * language, each read from a JSON key of the form name_ plus a language code.
 */
package com.gardera.postylish.api.assets;

import com.google.gson.annotations.SerializedName;

public class BackgroundCategory {
    @SerializedName("id")
    public int id;

    /**
     * Default name; the name_ fields after it carry translations, and Gson leaves any of them null
     * when its key is absent from the JSON.
     */
    @SerializedName("name")
    public String name;

    @SerializedName("name_ar")
    public String nameAr;

    @SerializedName("name_zh")
    public String nameZh;

    @SerializedName("name_de")
    public String nameDe;

    @SerializedName("name_es")
    public String nameEs;

    @SerializedName("name_fr")
    public String nameFr;

    @SerializedName("name_hi")
    public String nameHi;

    @SerializedName("name_id")
    public String nameId;

    @SerializedName("name_it")
    public String nameIt;

    @SerializedName("name_ja")
    public String nameJa;

    @SerializedName("name_ko")
    public String nameKo;

    @SerializedName("name_ms")
    public String nameMs;

    @SerializedName("name_pt")
    public String namePt;

    @SerializedName("name_pl")
    public String namePl;

    @SerializedName("name_ru")
    public String nameRu;

    @SerializedName("name_th")
    public String nameTh;

    @SerializedName("name_tr")
    public String nameTr;

    @SerializedName("name_fa")
    public String nameFa;
}
