/*
 * Serializable data holder whose many short uppercase fields map one-to-one onto getters and
 * setters with no logic between them. Unlike the other beans, many fields start with non-empty
 * text or non-zero numbers, so a freshly constructed instance already carries filled-in values. A
 * value that no setter overwrites keeps that default, and setters store whatever they receive,
 * including null.
 */
package com.zalmelio.nbplayer.bean;

import java.io.Serializable;

public class VideoSearchBean implements Serializable {

    /**
     * The l suffix makes this a long literal and is required here, because 21641546131 exceeds
     * Integer.MAX_VALUE (2147483647); changing the value breaks reading of instances serialized
     * before.
     */
    private static final long serialVersionUID = 21641546131l;
    /**
     * The default is non-empty text, so a caller that tests for emptiness to detect a missing
     * value will find this field populated even when nothing was set.
     */
    private String AC = "内地";
    private String AF = "0";
    private String AG = "普通话";
    private String AI = "";
    /**
     * Int fields mix zero and non-zero defaults: AL, BT and VA start non-zero, the rest at 0, so 0
     * cannot be assumed to be the default of every numeric field here.
     */
    private int AL = 2721;
    private String AM = "";
    private String AN = "";
    private String AP = "1";
    private String AQ = "标清";
    private String AR = "";
    /**
     * AT defaults to a fixed timestamp-formatted string instead of being empty; it is never parsed
     * in this class.
     */
    private String AT = "2014-09-18 17:24:50";
    /**
     * AU and AW default to fixed absolute web addresses, so an image or page lookup on an unset
     * instance still receives a non-empty string.
     */
    private String AU = "http://vpic.video.qq.com/20299137/v0015dcazp3_160_90_3.jpg";
    private String AW = "http://v.qq.com/page/v/0/3/v0015dcazp3.html";
    private int AY = 0;
    private int BB = 0;
    private String BC = "电视剧";
    private String BD = "";
    private String BE = "武侠;剧情;古装;科幻";
    private String BG = "";
    private String BM = "";
    private int BN = 0;
    private int BS = 0;
    private int BT = 2;
    private String CR = "";
    /**
     * cid and vid start empty, unlike many of the surrounding string fields, and their accessors
     * come first below.
     */
    private String cid = "";
    private String vid = "";
    /**
     * Kept as text even though the default is all digits; this class never converts it to a
     * number.
     */
    private String MD = "773378452019086448";
    private String PLNAME = "qq";
    private String SS = "";
    private int ST = 0;
    private String SY = "";
    private String TE = "";
    private String TF = "";
    /**
     * TI's default wraps text in HTML markup, while title holds the same text without markup; the
     * two fields are independent, and setting one leaves the other unchanged.
     */
    private String TI = "<em  class=\"c_txt3\">古剑奇谭</em>";
    private String TK = "";
    private String TO = "";
    private String TT = "";
    private String TX = "";
    private int TZ = 0;
    private int VA = 514661;
    private int VC = 0;
    private int VD = 0;
    private int pay = 0;
    private String src_list = "";
    private String title = "古剑奇谭";

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    /**
     * getAC through getVD follow JavaBeans naming with all-uppercase suffixes; introspection
     * leaves a name whose first two letters are uppercase unchanged, so getAC maps to the property
     * AC and getPLNAME to PLNAME, not aC or pLNAME.
     */
    public String getAC() {
        return AC;
    }

    public void setAC(String AC) {
        this.AC = AC;
    }

    public String getAF() {
        return AF;
    }

    public void setAF(String AF) {
        this.AF = AF;
    }

    public String getAG() {
        return AG;
    }

    public void setAG(String AG) {
        this.AG = AG;
    }

    public String getAI() {
        return AI;
    }

    public void setAI(String AI) {
        this.AI = AI;
    }

    public int getAL() {
        return AL;
    }

    public void setAL(int AL) {
        this.AL = AL;
    }

    public String getAM() {
        return AM;
    }

    public void setAM(String AM) {
        this.AM = AM;
    }

    public String getAN() {
        return AN;
    }

    public void setAN(String AN) {
        this.AN = AN;
    }

    public String getAP() {
        return AP;
    }

    public void setAP(String AP) {
        this.AP = AP;
    }

    public String getAQ() {
        return AQ;
    }

    public void setAQ(String AQ) {
        this.AQ = AQ;
    }

    public String getAR() {
        return AR;
    }

    public void setAR(String AR) {
        this.AR = AR;
    }

    public String getAT() {
        return AT;
    }

    public void setAT(String AT) {
        this.AT = AT;
    }

    public String getAU() {
        return AU;
    }

    public void setAU(String AU) {
        this.AU = AU;
    }

    public String getAW() {
        return AW;
    }

    public void setAW(String AW) {
        this.AW = AW;
    }

    public int getAY() {
        return AY;
    }

    public void setAY(int AY) {
        this.AY = AY;
    }

    public int getBB() {
        return BB;
    }

    public void setBB(int BB) {
        this.BB = BB;
    }

    public String getBC() {
        return BC;
    }

    public void setBC(String BC) {
        this.BC = BC;
    }

    public String getBD() {
        return BD;
    }

    public void setBD(String BD) {
        this.BD = BD;
    }

    public String getBE() {
        return BE;
    }

    public void setBE(String BE) {
        this.BE = BE;
    }

    public String getBG() {
        return BG;
    }

    public void setBG(String BG) {
        this.BG = BG;
    }

    public String getBM() {
        return BM;
    }

    public void setBM(String BM) {
        this.BM = BM;
    }

    public int getBN() {
        return BN;
    }

    public void setBN(int BN) {
        this.BN = BN;
    }

    public int getBS() {
        return BS;
    }

    public void setBS(int BS) {
        this.BS = BS;
    }

    public int getBT() {
        return BT;
    }

    public void setBT(int BT) {
        this.BT = BT;
    }

    public String getCR() {
        return CR;
    }

    public void setCR(String CR) {
        this.CR = CR;
    }

    public String getMD() {
        return MD;
    }

    public void setMD(String MD) {
        this.MD = MD;
    }

    public String getPLNAME() {
        return PLNAME;
    }

    public void setPLNAME(String PLNAME) {
        this.PLNAME = PLNAME;
    }

    public String getSS() {
        return SS;
    }

    public void setSS(String SS) {
        this.SS = SS;
    }

    public int getST() {
        return ST;
    }

    public void setST(int ST) {
        this.ST = ST;
    }

    public String getSY() {
        return SY;
    }

    public void setSY(String SY) {
        this.SY = SY;
    }

    public String getTE() {
        return TE;
    }

    public void setTE(String TE) {
        this.TE = TE;
    }

    public String getTF() {
        return TF;
    }

    public void setTF(String TF) {
        this.TF = TF;
    }

    public String getTI() {
        return TI;
    }

    public void setTI(String TI) {
        this.TI = TI;
    }

    public String getTK() {
        return TK;
    }

    public void setTK(String TK) {
        this.TK = TK;
    }

    public String getTO() {
        return TO;
    }

    public void setTO(String TO) {
        this.TO = TO;
    }

    public String getTT() {
        return TT;
    }

    public void setTT(String TT) {
        this.TT = TT;
    }

    public String getTX() {
        return TX;
    }

    public void setTX(String TX) {
        this.TX = TX;
    }

    public int getTZ() {
        return TZ;
    }

    public void setTZ(int TZ) {
        this.TZ = TZ;
    }

    public int getVA() {
        return VA;
    }

    public void setVA(int VA) {
        this.VA = VA;
    }

    public int getVC() {
        return VC;
    }

    public void setVC(int VC) {
        this.VC = VC;
    }

    public int getVD() {
        return VD;
    }

    public void setVD(int VD) {
        this.VD = VD;
    }

    public int getPay() {
        return pay;
    }

    public void setPay(int pay) {
        this.pay = pay;
    }

    public String getSrc_list() {
        return src_list;
    }

    public void setSrc_list(String src_list) {
        this.src_list = src_list;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
