// Stand-in for the Thinko (CIBN) player SDK's channel type (com.selnofen.types).
package com.selnofen.types;

public class DChannel {
    public int id;
    public String name;
    public int type;
    public int url_id;
}
