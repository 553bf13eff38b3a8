/*
 * Holds two mutable static codes: defaultCode starts at zero and lastCode at one.
 */
package com.zalrerex.media.status;

public final class StatusCodes {

    public static int defaultCode;
    public static int lastCode = 1;

}
