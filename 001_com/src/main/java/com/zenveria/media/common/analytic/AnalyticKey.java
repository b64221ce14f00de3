/*
 * Fixed strings for the analytics code: parameter keys, an entry separator, and yes/no flag
 * values.
 */
package com.zenveria.media.common.analytic;

/**
 * 参数名称
 */
public class AnalyticKey {
    /**
     * Two characters, the first of them a regex metacharacter, so splitting with String.split
     * needs Pattern.quote or the pipe acts as alternation.
     */
    public static final String entrySeparator = "|&";

    public static final String PICTURE_URL = "url";
    public static final String IGNORE_ENTRY = "ignoreEntry";

    public static final String CID = "cid";
    public static final String SPECID = "specId";
    public static final String VIP = "vip";
    public static final String POSITION = "pos";
    public static final String NAME = "name";
    public static final String NAME_ID = "nameId";
    public static final String TOPIC = "topic";
    public static final String TOPIC_TYPE = "topicType";
    public static final String TOPIC_CID = "topicCid";

    /**
     * Key values do not always follow the constant names; ENTRY is sent as "entry1".
     */
    public static final String ENTRY = "entry1";
    public static final String ENTRY_ID = "entry1Id";
    public static final String ENTRY_DECORATION = "decorationTitle";

    public static final String TOPIC_ID = "topicId";

    public static final String FAVOR_TYPE = "optType";

    public static final String AD_TYPE = "adType";

    public static final String APP_PACKAGE = "appPkg";

    public static final String TYPE_YES = "yes";
    public static final String TYPE_NO = "no";







}
