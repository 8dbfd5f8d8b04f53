/*
 * Offers static entry points for monitoring calls: start-up, logging, attributes, interactions,
 * custom events, metrics and network requests. Every method only writes its name and arguments to
 * the Android log at info level. None keeps state or contacts any service. The two methods that
 * return a String, getCrossProcessId and startInteraction, return an empty string, so calls in any
 * order have no effect beyond log output.
 */
package de.caltaro.mobileapps;

import android.content.Context;
import android.util.Log;

public class NewRelicAdapterAndroid {
    private final static String TAG = "NewRelicAdapter";

    // general

    public static void startNewRelicWithToken(String qstrToken, Context cntx){
        Log.i(TAG, "startNewRelicWithToken()");
    }

    public static void setEventBufferAndPoolSize(int maxEventBufferTime, int maxEventPoolSize){
        Log.i(TAG, "setEventBufferAndPoolSize(" + maxEventBufferTime + ", " + maxEventPoolSize + ")");
    }

    /**
     * Returns an empty string rather than an id.
     */
    public static String getCrossProcessId(){
        Log.i(TAG, "getCrossProcessId()");
        return "";
    }

    public static void log(String qstrLogLevel, String qstrMessage){
        Log.i(TAG, "log(" + qstrLogLevel + " - " + qstrMessage + ")");
    }

    // Attributes

    public static void setAttribute(String qstrName, float number){
        // The log label setFloat, versus setString below, tells the two setAttribute overloads
        // apart in the log.
        Log.i(TAG, "setFloat(" + qstrName + ", " + number + ")");
    }

    public static void setAttribute(String qstrName, String qstrString){
        Log.i(TAG, "setString(" + qstrName + ", " + qstrString + ")");
    }

    public static void removeAttribute(String qstrName){
        Log.i(TAG, "removeAttribute(" + qstrName + ")");
    }

    public static void removeAllAttributes(){
        Log.i(TAG, "removeAllAttributes()");
    }

    // interactions

    public static String startInteraction(String qstrInteractionName){
        Log.i(TAG, "startInteraction(Interaction name: " + qstrInteractionName + ")");
        // The empty id returned here is what a caller would later pass to endInteraction.
        return "";
    }

    public static void endInteraction(String qstrInteractionId){
        Log.i(TAG, "endInteraction(Interaction id: " + qstrInteractionId + ")");
    }

    public static void incrementAttribute(String qstrName, int increment){
        Log.i(TAG, "incrementAttribute(Name: " + qstrName + " value: " + increment + ")");
    }

    public static void setCustomEvent(String qstrEventType, String attributesJson){
        // attributesJson is logged exactly as given and is not parsed.
        Log.i(TAG, "setCustomEvent(Event: " + qstrEventType + " Event attributes: " + attributesJson + ")");
    }

    // metrics
    public static void recordMetricWithName(String qstrMetricName, String qstrMetricCategory){
        Log.i(TAG, "recordMetric(Name: " + qstrMetricName + " Category: " + qstrMetricCategory + ")");
    }
    /**
     * Each recordMetricWithName overload adds one argument and logs it; nothing checks the unit
     * arguments against the value.
     */
    public static void recordMetricWithName(String qstrMetricName, String qstrMetricCategory, int metricValue){
        Log.i(TAG, "recordMetric(Name: " + qstrMetricName + " Category: " + qstrMetricCategory + " value: " + metricValue + ")");
    }
    public static void recordMetricWithName(String qstrMetricName, String qstrMetricCategory, int metricValue, String qstrMetricUnitValue){
        Log.i(TAG, "recordMetric(Name: " + qstrMetricName + " Category: " + qstrMetricCategory + " value: " + metricValue + " MetricUnitValue: " + qstrMetricUnitValue + ")");
    }
    public static void recordMetricWithName(String qstrMetricName, String qstrMetricCategory, int metricValue, String qstrMetricUnitValue, String qstrMetricUnitCount){
        Log.i(TAG, "recordMetric(Name: " + qstrMetricName + " Category: " + qstrMetricCategory + " value: " + metricValue + " MetricUnitValue: " + qstrMetricUnitValue + "MetricUnitCount" + qstrMetricUnitCount + ")");
    }

    //network calls
    public static void setNetworkRequest(String qstrRequestUrlPath, String qstrHttpMethod, int statusCode, long bytesSent, long bytesReceived, long startTime){
        // The byte counts and startTime are logged as raw long values with no unit conversion.
        Log.i(TAG, "setNetworkRequest(URL: " + qstrRequestUrlPath + " Method: " + qstrHttpMethod + " status code: " + statusCode +
                                        " bytes sent: " + bytesSent + " bytes received: " + bytesReceived + "start time" + startTime + ")");
    }

    public static void setNetworkFailure(String qstrRequestUrlPath, String qstrHttpMethod, int errorCode, String errorMessage, long errorStartTime){
        // errorCode is logged under the label "status code", the same label that setNetworkRequest
        // uses.
        Log.i(TAG, "setNetworkFailure(URL: " + qstrRequestUrlPath + " Method: " + qstrHttpMethod + " status code: " + errorCode +
                                        " message: " + errorMessage + " start time: " + errorStartTime + ")");
    }
}
