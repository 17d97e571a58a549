/*
 * Holds twelve String values that are set and read only through plain accessors, with no
 * conversion or defaulting. A caller that needs a number must parse the value itself and must
 * handle null for any value never set. The class is Serializable, and toString prints all twelve
 * fields.
 */
package com.fenrenex.congxin.models;

import java.io.Serializable;

public class PersonCenterWarnModel implements Serializable {
    /**
     * The fixed version keeps older serialized copies loadable after fields are added, since the
     * JVM does not derive a new one from the changed class shape.
     */
    private static final long serialVersionUID = 1L;
    /**
     * Every field is a String, CouponCount included. Integer.parseInt on any of them throws
     * NumberFormatException if the value is null or not numeric.
     */
    private String ApplyCompleted;
    private String ApplyTobeComplete;
    private String ApplyTobeDetermine;
    private String CouponCount;
    private String Evaluate;
    private String FourmAdd;
    private String FourmAnswer;
    private String FourmReply;
    private String Refounding;
    private String ToBeEvaluated;
    private String WorkTobeComplete;
    private String WorkTobeDetermine;

    public String getWorkTobeDetermine() {
        return this.WorkTobeDetermine;
    }

    public void setWorkTobeDetermine(String workTobeDetermine) {
        this.WorkTobeDetermine = workTobeDetermine;
    }

    public String getWorkTobeComplete() {
        return this.WorkTobeComplete;
    }

    public void setWorkTobeComplete(String workTobeComplete) {
        this.WorkTobeComplete = workTobeComplete;
    }

    public String getApplyTobeDetermine() {
        return this.ApplyTobeDetermine;
    }

    public void setApplyTobeDetermine(String applyTobeDetermine) {
        this.ApplyTobeDetermine = applyTobeDetermine;
    }

    public String getApplyTobeComplete() {
        return this.ApplyTobeComplete;
    }

    public void setApplyTobeComplete(String applyTobeComplete) {
        this.ApplyTobeComplete = applyTobeComplete;
    }

    public String getApplyCompleted() {
        return this.ApplyCompleted;
    }

    public void setApplyCompleted(String applyCompleted) {
        this.ApplyCompleted = applyCompleted;
    }

    public String getFourmAdd() {
        return this.FourmAdd;
    }

    public void setFourmAdd(String fourmAdd) {
        this.FourmAdd = fourmAdd;
    }

    public String getFourmReply() {
        return this.FourmReply;
    }

    public void setFourmReply(String fourmReply) {
        this.FourmReply = fourmReply;
    }

    public String getFourmAnswer() {
        return this.FourmAnswer;
    }

    public void setFourmAnswer(String fourmAnswer) {
        this.FourmAnswer = fourmAnswer;
    }

    public String getToBeEvaluated() {
        return this.ToBeEvaluated;
    }

    public void setToBeEvaluated(String toBeEvaluated) {
        this.ToBeEvaluated = toBeEvaluated;
    }

    public String getEvaluate() {
        return this.Evaluate;
    }

    public void setEvaluate(String evaluate) {
        this.Evaluate = evaluate;
    }

    public String getRefounding() {
        return this.Refounding;
    }

    public void setRefounding(String refounding) {
        this.Refounding = refounding;
    }

    /**
     * Returns the string as stored. An unset value comes back as null rather than any zero-like
     * text.
     */
    public String getCouponCount() {
        return this.CouponCount;
    }

    public void setCouponCount(String couponCount) {
        this.CouponCount = couponCount;
    }

    public String toString() {
        return "PersonCenterWarnModel [WorkTobeDetermine=" + this.WorkTobeDetermine + ", WorkTobeComplete="
                + this.WorkTobeComplete + ", Evaluate=" + this.Evaluate + ", Refounding=" + this.Refounding
                + ", ApplyTobeDetermine=" + this.ApplyTobeDetermine + ", ApplyTobeComplete=" + this.ApplyTobeComplete
                + ", ApplyCompleted=" + this.ApplyCompleted + ", ToBeEvaluated=" + this.ToBeEvaluated + ", FourmAdd="
                + this.FourmAdd + ", FourmReply=" + this.FourmReply + ", FourmAnswer=" + this.FourmAnswer
                + ", CouponCount=" + this.CouponCount + "]";
    }
}
