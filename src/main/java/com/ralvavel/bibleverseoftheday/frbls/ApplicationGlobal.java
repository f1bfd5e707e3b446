/*
 * Keeps values that any activity can reach through the Application object for the life of the
 * process. Each value sits behind a plain getter and setter with no checks, and InAppConfig.init
 * runs when the process starts.
 */
package com.ralvavel.bibleverseoftheday.frbls;

import android.app.Application;

import java.util.List;

public class ApplicationGlobal extends Application {

  private int gnumques;
  private int gqset;
  /**
   * The list and array setters store the caller's reference, not a copy, so later changes by the
   * caller show through the getters.
   */
  private List<String> gexamset;
  private List<Integer> gexamanswers;
  private List<Integer> guseranswers;
  private boolean gshowanswers;
  private int gqnum;
  private String gsnumcorrect;
  private String[] gelecsval;
  /**
   * These are boxed Booleans, so elements may be null as well as true or false.
   */
  private Boolean[] gisma;
  private String[] gsword;

  public int getGnumques() {
    return gnumques;
  }

  public void setGnumques(int num){
    gnumques = num;
  }

  public int getGqset() {
    return gqset;
  }

  public void setGqset(int set){
    gqset = set;
  }

  public List<String> getGexamset() {
    return gexamset;
  }

  public void setGexamset(List<String> examset){
    gexamset = examset;
  }

  public List<Integer> getGexamanswers() {
    return gexamanswers;
  }

  public void setGexamanswers(List<Integer> valanswer){
    gexamanswers = valanswer;
  }

  public List<Integer> getGuseranswers() {
    return guseranswers;
  }

  public void setGuseranswers(List<Integer> valanswer){
    guseranswers = valanswer;
  }

  public boolean getGshowanswers() {
    return gshowanswers;
  }

  public void setGshowanswers(boolean gshow) {
    gshowanswers = gshow;
  }

  public int getGqnum() {
    return gqnum;
  }

  public void setGqnum(int num) {
    gqnum = num;
  }

  public String getGsnumcorrect() {
    return gsnumcorrect;
  }

  public void setGsnumcorrect(String corect) {
    gsnumcorrect = corect;
  }

  public String[] getGelecsval() {
    return gelecsval;
  }

  public void setGelecsval(String[] vals) {
    gelecsval = vals;
  }

  public Boolean[] getGisma() {
    return gisma;
  }

  public void setGisma(Boolean[] isma) {
    gisma = isma;
  }

  public String[] getGsword() {
    return gsword;
  }

  public void setGsword(String[] sword) {
    gsword = sword;
  }

  @Override
  public void onCreate() {
    super.onCreate();
    // Application.onCreate runs before any activity, service or receiver is created, so this setup
    // is in place when they start.
    InAppConfig.init();
  }
}
