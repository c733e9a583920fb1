/*
 * Holds one rank entry from JSON: a code, a category and a name, built either by Gson or through
 * the three-argument constructor. It is read-only through getters, and toString prints all three
 * quoted, as {rankCode='X', rankCategory='Y', rank='Z'}.
 */
package com.fenlenex.apps.marinecrewing.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Rank {
    @SerializedName("rank_code")
    @Expose
    public String rankCode;
    @SerializedName("rank_category")
    @Expose
    public String rankCategory;
    @SerializedName("rank")
    @Expose
    public String rank;

    public Rank(String rankCode, String rankCategory, String rank) {
        this.rankCode = rankCode;
        this.rankCategory = rankCategory;
        this.rank = rank;
    }

    public String getRankCode() {
        return rankCode;
    }

    public String getRankCategory() {
        return rankCategory;
    }

    public String getRank() {
        return rank;
    }

    @Override
    public String toString() {
        return "{" +
                "rankCode='" + rankCode + '\'' +
                ", rankCategory='" + rankCategory + '\'' +
                ", rank='" + rank + '\'' +
                '}';
    }
}
