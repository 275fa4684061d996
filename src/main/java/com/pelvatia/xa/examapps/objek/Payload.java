package com.pelvatia.xa.examapps.objek;

import java.io.Serializable;

public final class Payload implements Serializable{
    public String first;
    public String second;
    public String third;
}
