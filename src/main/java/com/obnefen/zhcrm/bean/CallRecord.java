/*
 * Holds one phone call for display: the number dialed, the name shown, a caller id, the call state
 * and time, and a recorded flag. fromCallInfo builds a record from a Contact and picks the number
 * field from the contact's page size. The rest of the class is getters and setters, and it
 * implements Serializable.
 */
package com.obnefen.zhcrm.bean;

import java.io.Serializable;

public class CallRecord implements Serializable {
    private String displayNumber;
    private boolean recorded;
    private String phoneNumber;
    private String suffix;
    private String callState;
    private String callerId;
    public String getDisplayNumber() {
        return displayNumber;
    }

    public void setDisplayNumber(String displayNumber) {
        this.displayNumber = displayNumber;
    }
    
    /**
     * callTime starts as a non-null literal, so getCallTime does not return null unless
     * setCallTime(null) was called.
     */
    private String callTime = "";

    public void setRecorded(boolean recorded) {
        this.recorded = recorded;
    }

    /**
     * A null displayNumber comes back as null, because calling equals on the literal does not
     * throw for a null argument.
     */
    public String getNumberOrEmpty() {
        return "".equals(displayNumber)?"":displayNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    public String getCallState() {
        return callState;
    }

    public void setCallerId(String callerId) {
        this.callerId = callerId;
    }

    /**
     * Compares callState with five state names: RINGING, ANSWERING, ANSWERED, DISCONNECTED and
     * FAILED. A null state or any other value returns the label as first set.
     */
    public String getStatusLabel(){
        String label = "";
        if("RINGING".equals(callState)) label = "";
        if("ANSWERING".equals(callState)) label = "";
        if("ANSWERED".equals(callState)) label = "";
        if("DISCONNECTED".equals(callState)) label = "";
        if("FAILED".equals(callState)) label = "";
        return label;
    }

    public void setCallState(String callState) {
        this.callState = callState;
    }

    public void setCallTime(String callTime){
        this.callTime = callTime;
    }

    public boolean isRecorded() {
        return recorded;
    }

    public String getCallTime(){
        return this.callTime;
    }

    /**
     * The contact's name becomes displayNumber, its group becomes callerId, and every new record
     * starts unrecorded.
     */
    public static CallRecord fromCallInfo(Contact contact){
        CallRecord record = new CallRecord();
        record.setDisplayNumber(contact.getName());
        record.setCallerId(contact.getGroup());
        record.setRecorded(false);
        String number = "";
        String suffix = "";
        // Page size chooses which contact getter supplies the number. For example, 13 reads
        // getWorkPhone. Any value outside 10 to 15 leaves number and suffix at their initial
        // literals.
        switch (contact.getPageSize()){
            case  10: suffix = ""; number=contact.getMobile();break;
            case  11: suffix = ""; number=contact.getBackupPhone1();break;
            case  12: suffix = ""; number=contact.getHomeMobile();break;
            case  13: suffix = ""; number=contact.getWorkPhone();break;
            case  14: suffix = ""; number=contact.getBackupPhone2();break;
            case  15: suffix = ""; number=contact.getHomePhone();break;
        }
        String timeString = suffix.contains("")?contact.getQq():contact.getMemo();
        record.setCallTime(timeString);
        record.setPhoneNumber(number);
        record.setSuffix(suffix);
        return record;
    }


}
