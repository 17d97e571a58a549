/*
 * Collects a person's profile into one Serializable object: plain strings, nested ToolsModel
 * values, four ArrayList<ToolsModel> collections, and nested BankCardDatasModel, RealNameModel and
 * UserInfo objects. Accessors store and return references directly, with no copying or null
 * defaulting, so whoever builds the object and whoever reads it share the same nested instances.
 * toString covers every field and delegates to the nested objects' own toString.
 */
package com.fenrenex.congxin.models;

import java.io.Serializable;
import java.util.ArrayList;

public class PersonInfoModel implements Serializable {
    /**
     * Serializing this object also serializes every non-null nested field, so each nested model
     * type must implement Serializable or writeObject throws NotSerializableException; ArrayList
     * itself is serializable.
     */
    private static final long serialVersionUID = 1L;
    private ToolsModel Address;
    private String ApplyCount;
    private String ApplyStatus;
    /**
     * Balance is a String here, while PayMoneyInfoModel keeps its balance as a double, so moving a
     * value between them needs parsing or formatting.
     */
    private String Balance;
    private BankCardDatasModel BankCardDatas;
    private String BirthDay;
    private String EduExp;
    private String IsRealName;
    /**
     * The four list fields start as null and this class never creates them, so callers must check
     * for null before iterating or adding.
     */
    private ArrayList<ToolsModel> MemContents;
    private ArrayList<ToolsModel> MemSelf;
    private ArrayList<ToolsModel> MemWork;
    private String OperatorRemark;
    private ArrayList<ToolsModel> Post;
    private RealNameModel RealName;
    private String ReceivedBonus;
    private ToolsModel RegArea;
    private String RegDate;
    private ToolsModel RprAddr;
    private ToolsModel User;
    /**
     * The field shares its name with its type. Java keeps the two apart because a name in type
     * position resolves to the type.
     */
    private UserInfo UserInfo;
    private String WorkBack;
    private String WorkStatusStr;
    private ToolsModel WorkYears;
    /**
     * bankCard is a plain String separate from BankCardDatas; setting one leaves the other
     * untouched.
     */
    private String bankCard;

    public ToolsModel getUser() {
        return this.User;
    }

    public void setUser(ToolsModel user) {
        this.User = user;
    }

    public String getEduExp() {
        return this.EduExp;
    }

    public void setEduExp(String eduExp) {
        this.EduExp = eduExp;
    }

    public String getWorkBack() {
        return this.WorkBack;
    }

    public void setWorkBack(String workBack) {
        this.WorkBack = workBack;
    }

    public String getBirthDay() {
        return this.BirthDay;
    }

    public void setBirthDay(String birthDay) {
        this.BirthDay = birthDay;
    }

    public String getRegDate() {
        return this.RegDate;
    }

    public void setRegDate(String regDate) {
        this.RegDate = regDate;
    }

    public String getOperatorRemark() {
        return this.OperatorRemark;
    }

    public void setOperatorRemark(String operatorRemark) {
        this.OperatorRemark = operatorRemark;
    }

    public String getIsRealName() {
        return this.IsRealName;
    }

    public void setIsRealName(String isRealName) {
        this.IsRealName = isRealName;
    }

    public ToolsModel getWorkYears() {
        return this.WorkYears;
    }

    public void setWorkYears(ToolsModel workYears) {
        this.WorkYears = workYears;
    }

    public ToolsModel getAddress() {
        return this.Address;
    }

    public void setAddress(ToolsModel address) {
        this.Address = address;
    }

    public ToolsModel getRegArea() {
        return this.RegArea;
    }

    public void setRegArea(ToolsModel regArea) {
        this.RegArea = regArea;
    }

    public String getBalance() {
        return this.Balance;
    }

    public void setBalance(String balance) {
        this.Balance = balance;
    }

    public UserInfo getUserInfo() {
        return this.UserInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.UserInfo = userInfo;
    }

    public String getBankCard() {
        return this.bankCard;
    }

    public void setBankCard(String bankCard) {
        this.bankCard = bankCard;
    }

    public String getApplyCount() {
        return this.ApplyCount;
    }

    public void setApplyCount(String applyCount) {
        this.ApplyCount = applyCount;
    }

    public RealNameModel getRealName() {
        return this.RealName;
    }

    public void setRealName(RealNameModel realName) {
        this.RealName = realName;
    }

    public BankCardDatasModel getBankCardDatas() {
        return this.BankCardDatas;
    }

    public void setBankCardDatas(BankCardDatasModel bankCardDatas) {
        this.BankCardDatas = bankCardDatas;
    }

    /**
     * Returns the list itself, not a copy, so adding or removing elements through the result
     * changes this object's state.
     */
    public ArrayList<ToolsModel> getPost() {
        return this.Post;
    }

    /**
     * Keeps the caller's list reference, so later changes the caller makes to that list show up
     * here too.
     */
    public void setPost(ArrayList<ToolsModel> post) {
        this.Post = post;
    }

    public ToolsModel getRprAddr() {
        return this.RprAddr;
    }

    public void setRprAddr(ToolsModel rprAddr) {
        this.RprAddr = rprAddr;
    }

    public ArrayList<ToolsModel> getMemWork() {
        return this.MemWork;
    }

    public void setMemWork(ArrayList<ToolsModel> memWork) {
        this.MemWork = memWork;
    }

    public ArrayList<ToolsModel> getMemSelf() {
        return this.MemSelf;
    }

    public void setMemSelf(ArrayList<ToolsModel> memSelf) {
        this.MemSelf = memSelf;
    }

    public ArrayList<ToolsModel> getMemContents() {
        return this.MemContents;
    }

    public void setMemContents(ArrayList<ToolsModel> memContents) {
        this.MemContents = memContents;
    }

    public String getApplyStatus() {
        return this.ApplyStatus;
    }

    public void setApplyStatus(String applyStatus) {
        this.ApplyStatus = applyStatus;
    }

    public String getReceivedBonus() {
        return this.ReceivedBonus;
    }

    public void setReceivedBonus(String receivedBonus) {
        this.ReceivedBonus = receivedBonus;
    }

    public String getWorkStatusStr() {
        return this.WorkStatusStr;
    }

    public void setWorkStatusStr(String workStatusStr) {
        this.WorkStatusStr = workStatusStr;
    }

    /**
     * Nested values print through their own toString and lists print as [a, b], so the output
     * grows with list contents; null fields print as null.
     */
    public String toString() {
        return "PersonInfoModel [User=" + this.User + ", EduExp=" + this.EduExp + ", WorkBack=" + this.WorkBack
                + ", BirthDay=" + this.BirthDay + ", RegDate=" + this.RegDate + ", OperatorRemark="
                + this.OperatorRemark + ", IsRealName=" + this.IsRealName + ", WorkYears=" + this.WorkYears
                + ", Address=" + this.Address + ", RegArea=" + this.RegArea + ", RprAddr=" + this.RprAddr
                + ", Balance=" + this.Balance + ", UserInfo=" + this.UserInfo + ", bankCard=" + this.bankCard
                + ", ApplyCount=" + this.ApplyCount + ", RealName=" + this.RealName + ", ReceivedBonus="
                + this.ReceivedBonus + ", BankCardDatas=" + this.BankCardDatas + ", Post=" + this.Post + ", MemWork="
                + this.MemWork + ", MemSelf=" + this.MemSelf + ", MemContents=" + this.MemContents + ", ApplyStatus="
                + this.ApplyStatus + ", WorkStatusStr=" + this.WorkStatusStr + "]";
    }
}
