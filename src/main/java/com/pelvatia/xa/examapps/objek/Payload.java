/*
 * Holds three public string fields, serializable so it can be passed whole.
 */
package com.pelvatia.xa.examapps.objek;

import java.io.Serializable;

public final class Payload implements Serializable{
    public String npm;
    public String nama;
    public String status;
}
