/*
 * Immutable record of one report to store: a company name, a CIK and a URL, set by the constructor
 * and read through getters.
 */
package com.rs.xbrl.rss;

public class BatchData {
  private String  companyName;
  private String  cik;
  private String  URL;

  public BatchData(String companyName, String cik, String uRL) {
    super();
    this.companyName = companyName;
    this.cik = cik;
    URL = uRL;
  }

  public String getCompanyName() {
    return companyName;
  }

  public String getCik() {
    return cik;
  }

  public String getURL() {
    return URL;
  }

}
