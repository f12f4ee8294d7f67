/*
 * Builds the XML request strings the client sends, with one static method per request type. Every
 * request starts with the same header: protocol version, a request name, the terminal number,
 * login and password from AgentInfo, a client type and a fixed serial. The methods differ only in
 * the body they add after it. Each result is stored in lastRequest before it is returned, so that
 * field holds the latest request built. Caller-supplied text goes through escapeXml, while the
 * AgentInfo fields and integer arguments are inserted as they are.
 */
package unnamed;

import java.util.Calendar;
import java.util.Date;

public class RequestBuilder {

   /**
    * Sent as the version element of every request.
    */
   public static String version = "4.4.0";
   /**
    * Written by every builder method and by nothing else here; holds the text of the last request
    * built.
    */
   private static String lastRequest = "";

   /**
    * A header-only request, with GET_CONFIG_2 as the request name.
    */
   public static String getConfigRequest() {
      return 
          lastRequest =
         "<?xml version='1.0' encoding='utf-8'?>" + "\n" +
         "<request>" + "\n" +
         "<version>" + version + "</version>" + "\n" +
         "<requestNum>GET_CONFIG_2</requestNum>" + "\n" +
         "<terminalNum>" + AgentInfo.terminalNum + "</terminalNum>" + "\n" +         
         "<login>" + AgentInfo.login + "</login>" + "\n" +
         "<password>" + AgentInfo.password + "</password>" + "\n" +
         "<clientType>JAVA</clientType>" + "\n" +
         "<serial>123456789</serial>" + "\n" +
         "</request>" + "\n";          
   }
   
   /**
    * Has the same header-only shape as the config request but asks for GET_BALANCE.
    */
   public static String getBalanceRequest() {
      return 
         lastRequest =
         "<?xml version='1.0' encoding='utf-8'?>" + "\n" +
         "<request>" + "\n" +         
         "<version>" + version + "</version>" + "\n" +
         "<requestNum>GET_BALANCE</requestNum>" + "\n" +
         "<terminalNum>" + AgentInfo.terminalNum + "</terminalNum>" + "\n" +         
         "<login>" + AgentInfo.login + "</login>" + "\n" +
         "<password>" + AgentInfo.password + "</password>" + "\n" +
         "<clientType>JAVA</clientType>" + "\n" +
         "<serial>123456789</serial>" + "\n" +
         "</request>" + "\n";           
   }
   
   /**
    * Builds a PAY request with an auth element whose count and toAmount come from payCount and
    * totalSum. payCount must parse as an int, and it is parsed before rows is checked, so a
    * non-numeric count throws even when rows are given. The count attribute is the argument, not
    * rows.length, so the two can disagree.
    */
   public static String paymentRequest(String[][] rows, String payCount, String totalSum, String trnField, String fSumField, String tSumField, String prvIDField, String accountField, String receiptField, String timeField) {
       
       // Without stored rows a single payment is built from the given fields
       if ((Integer.parseInt(payCount) < 1) || (rows == null)) {
           // In this branch one payment element is built from the separate field arguments, and
           // its closing tag goes on its own line.
           return 
               lastRequest =
               "<?xml version='1.0' encoding='utf-8'?>" + "\n" +
               "<request>" + "\n" +         
               "<version>" + version + "</version>" + "\n" +
               "<requestNum>PAY</requestNum>" + "\n" +
               "<terminalNum>" + AgentInfo.terminalNum + "</terminalNum>" + "\n" +         
               "<login>" + AgentInfo.login + "</login>" + "\n" +
               "<password>" + AgentInfo.password + "</password>" + "\n" +
               "<clientType>JAVA</clientType>" + "\n" +
               "<serial>123456789</serial>" + "\n" +
               "<auth count='" + escapeXml(payCount) + "' toAmount='" + escapeXml(totalSum) + "'>" + "\n" +
               "<payment trn='" + escapeXml(trnField) + "' fsum='" + escapeXml(fSumField) + "' tsum='" + escapeXml(tSumField) + "' prv_id='" + escapeXml(prvIDField) + "' account='" + escapeXml(accountField) + "' receipt='" + escapeXml(receiptField) + "' time='" + escapeXml(timeField) + "'>" + "\n" +                     
               "</payment>" + "\n" +
               "</auth>" + "\n" +
               "</request>" + "\n";                    
       }
       else {
           // Opens the request up to the auth element; the loop and the return below append the
           // payments and the closing tags.
           lastRequest =       
                "<?xml version='1.0' encoding='utf-8'?>" + "\n" +
                "<request>" + "\n" +         
                "<version>" + version + "</version>" + "\n" +
                "<requestNum>PAY</requestNum>" + "\n" +
                "<terminalNum>" + AgentInfo.terminalNum + "</terminalNum>" + "\n" +         
                "<login>" + AgentInfo.login + "</login>" + "\n" +
                "<password>" + AgentInfo.password + "</password>" + "\n" +
                "<clientType>JAVA</clientType>" + "\n" +
                "<serial>123456789</serial>" + "\n" +
                "<auth count='" + escapeXml(payCount) + "' toAmount='" + escapeXml(totalSum) + "'>" + "\n";                 
           
           
           // Columns used per row: 2 is both trn and receipt, 3 is fsum, 4 is tsum, 5 is prv_id, 6
           // is account, and 7 is the time in epoch milliseconds.
           for (int i = 0; i < rows.length; i++) {
           
               // The time is split in the device's default time zone, since Calendar.getInstance()
               // is used.
               Calendar cal = Calendar.getInstance();
               Date d = new Date();
               // Column 7 must parse as a long; anything else throws NumberFormatException out of
               // the method.
               d.setTime(Long.parseLong(rows[i][7]));
               cal.setTime(d);
               
               // Parse required time format
               String datePart = "";
               String timePart = "";       
               String cYear = "";
               String cMonth = "";
               String cDay = "";
               String cHour = "";
               String cMinute = "";
               String cSecond = ""; 
               
               cYear = String.valueOf(cal.get(Calendar.YEAR));
               
               // Month, day, hour, minute and second are each padded to two digits, so month 3
               // becomes "03".
               int lMonth = cal.get(Calendar.MONTH) + 1;
               
               if (lMonth < 10) {
                   cMonth = "0" + lMonth;
               } else {
                    cMonth = String.valueOf(lMonth);
               }
               
               if (cal.get(Calendar.DAY_OF_MONTH) < 10) {
                   cDay = "0" + cal.get(Calendar.DAY_OF_MONTH);
               }
               else {
                   cDay = String.valueOf(cal.get(Calendar.DAY_OF_MONTH));
               }
               
               if (cal.get(Calendar.HOUR_OF_DAY) < 10) {
                   cHour = "0" + cal.get(Calendar.HOUR_OF_DAY);
               }
               else {
                   cHour = String.valueOf(cal.get(Calendar.HOUR_OF_DAY));
               }
               
               if (cal.get(Calendar.MINUTE) < 10) {
                   cMinute = "0" + cal.get(Calendar.MINUTE);
               }
               else {
                   cMinute = String.valueOf(cal.get(Calendar.MINUTE));
               }
               
               if (cal.get(Calendar.SECOND) < 10) {
                   cSecond = "0" + cal.get(Calendar.SECOND);
               }
               else {
                   cSecond = String.valueOf(cal.get(Calendar.SECOND));
               }
               
               // The result is the year digits followed by MMddHHmmss, so month 3, day 7 at
               // 09:05:30 ends in "0307090530".
               datePart = cYear + cMonth + cDay;
               timePart = cHour + cMinute + cSecond;
               // Writes the formatted time back into the caller's array, so after this call column
               // 7 no longer holds milliseconds. Passing the same rows again would parse the
               // formatted digits as milliseconds.
               rows[i][7] = datePart + timePart;
              
               // fsum and tsum take columns 3 and 4 as stored text; no number formatting is
               // applied.
               lastRequest +=  "<payment trn='" + escapeXml(rows[i][2]) + "' fsum='" + escapeXml(rows[i][3]) + "' tsum='" + escapeXml(rows[i][4]) + "' prv_id='" + escapeXml(rows[i][5]) + "' account='" + escapeXml(rows[i][6]) + "' receipt='" + escapeXml(rows[i][2]) + "'" + " time='" + escapeXml(rows[i][7]) + "'>" + "</payment>" + "\n";                            
           }
           
           // Appends the closing auth and request tags and stores the finished text in lastRequest
           // before returning it.
           return lastRequest += "</auth>" + "\n" + "</request>" + "\n";
       }
   }

   /**
    * Builds a status query for the payments in rows. The request name is still PAY; the body is a
    * status element with one payment per row, identified by column 2. The count attribute is the
    * payCount argument as given. rows must not be null, because its length is read directly.
    */
   public static String statusRequest(String[][] rows, String payCount) {
      lastRequest =
         "<?xml version='1.0' encoding='utf-8'?>" + "\n" +
         "<request>" + "\n" +         
         "<version>" + version + "</version>" + "\n" +
         "<requestNum>PAY</requestNum>" + "\n" +
         "<terminalNum>" + AgentInfo.terminalNum + "</terminalNum>" + "\n" +         
         "<login>" + AgentInfo.login + "</login>" + "\n" +
         "<password>" + AgentInfo.password + "</password>" + "\n" +
         "<clientType>JAVA</clientType>" + "\n" +
         "<serial>123456789</serial>" + "\n" +
         "<status count='" + escapeXml(payCount) + "'>" + "\n";
         
         // Each payment element is self-closing and carries only the trn.
         for (int i = 0; i < rows.length; i++) {
            lastRequest +=  "<payment trn='" + escapeXml(rows[i][2]) + "' />" + "\n";                            
         }
         
         return lastRequest += "</status>" + "\n" + "</request>" + "\n";
   }   
   
   /**
    * A SEARCH_PAY request that carries the account to look up in an Account element.
    */
   public static String searchPaymentRequest(String account) {
       return
          lastRequest =
         "<?xml version='1.0' encoding='utf-8'?>" + "\n" +
         "<request>" + "\n" +         
         "<version>" + version + "</version>" + "\n" +
         "<requestNum>SEARCH_PAY</requestNum>" + "\n" +
         "<terminalNum>" + AgentInfo.terminalNum + "</terminalNum>" + "\n" +         
         "<login>" + AgentInfo.login + "</login>" + "\n" +
         "<password>" + AgentInfo.password + "</password>" + "\n" +
         "<clientType>JAVA</clientType>" + "\n" +
         "<serial>123456789</serial>" + "\n" +
         "<Account>" + escapeXml(account) + "</Account>" + "\n" +         
         "</request>" + "\n";
   }
   
   public static String getShortMessageRequest() {
      return 
         lastRequest =
         "<?xml version='1.0' encoding='utf-8'?>" + "\n" +
         "<request>" + "\n" +         
         "<version>" + version + "</version>" + "\n" +
         "<requestNum>GET_SHORT_MESSAGE</requestNum>" + "\n" +
         "<terminalNum>" + AgentInfo.terminalNum + "</terminalNum>" + "\n" +         
         "<login>" + AgentInfo.login + "</login>" + "\n" +
         "<password>" + AgentInfo.password + "</password>" + "\n" +
         "<clientType>JAVA</clientType>" + "\n" +
         "<serial>123456789</serial>" + "\n" +
         "</request>" + "\n";          
   }
   
   /**
    * Acknowledges short messages. With rows, one message element is written for each row whose
    * column 0 is exactly "1", using column 1 as nid, and the nid argument is ignored. With rows
    * null, the single nid is used. The count attribute is always the size argument, so it need not
    * match the messages written: flags "1", "0", "1" give two messages whatever size is.
    */
   public static String doneShortMessageRequest(String[][] rows, String nid, int size) {
      lastRequest = 
         "<?xml version='1.0' encoding='utf-8'?>" + "\n" +
         "<request>" + "\n" +         
         "<version>" + version + "</version>" + "\n" +
         "<requestNum>DONE_SHORT_MESSAGE</requestNum>" + "\n" +
         "<terminalNum>" + AgentInfo.terminalNum + "</terminalNum>" + "\n" +         
         "<login>" + AgentInfo.login + "</login>" + "\n" +
         "<password>" + AgentInfo.password + "</password>" + "\n" +
         "<clientType>JAVA</clientType>" + "\n" +
         "<serial>123456789</serial>" + "\n" +
         "<shortMessage count='" + size + "'>" + "\n";
         if (rows != null) {            
            for (int i = 0; i < rows.length; i++) {
               if("1".equals(rows[i][0])){
                  lastRequest +=  "<message nid='" + escapeXml(rows[i][1]) + "' />" + "\n";
               }                     
            }   
         }
         else {
             lastRequest +=  "<message nid='" + escapeXml(nid) + "' />" + "\n";
         }
      return lastRequest += "</shortMessage>" + "\n" + "</request>" + "\n";
   }
   
   /**
    * Cancels one payment, named by the trn attribute.
    */
   public static String paymentCancelRequest(String trnumber) {
       return
         lastRequest =
         "<?xml version='1.0' encoding='utf-8'?>" + "\n" +
         "<request>" + "\n" +         
         "<version>" + version + "</version>" + "\n" +
         "<requestNum>PAYMENT_CANCEL_REQUEST</requestNum>" + "\n" +
         "<terminalNum>" + AgentInfo.terminalNum + "</terminalNum>" + "\n" +         
         "<login>" + AgentInfo.login + "</login>" + "\n" +
         "<password>" + AgentInfo.password + "</password>" + "\n" +
         "<clientType>JAVA</clientType>" + "\n" +
         "<serial>123456789</serial>" + "\n" +
         "<payment trn='" + escapeXml(trnumber) + "'>" + "\n" +
         "</payment>" + "\n" +
         "</request>" + "\n";         
   }   
   
   /**
    * The two int arguments fill the typepay attribute and the Options text; as numbers they skip
    * escaping.
    */
   public static String dailyReportRequest(String inDate, int aTypepay, int aOptions) {
       return
         lastRequest =
         "<?xml version='1.0' encoding='utf-8'?>" + "\n" +
         "<request>" + "\n" +         
         "<version>" + version + "</version>" + "\n" +
         "<requestNum>DAYLY_REPORT</requestNum>" + "\n" +
         "<terminalNum>" + AgentInfo.terminalNum + "</terminalNum>" + "\n" +         
         "<login>" + AgentInfo.login + "</login>" + "\n" +
         "<password>" + AgentInfo.password + "</password>" + "\n" +
         "<clientType>JAVA</clientType>" + "\n" +
         "<serial>123456789</serial>" + "\n" +
         "<inDate>" + escapeXml(inDate) + "</inDate>" + "\n" +
         "<Options typepay='" + aTypepay + "'>" + aOptions + "</Options>" + "\n" +
         "</request>" + "\n";         
   }
      
   /**
    * A header-only request, like comissionDoneRequest and dealerRewardsRequest; the three differ
    * only in the request name.
    */
   public static String deleteAllMessageRequest() {
       return
      lastRequest =       
         "<?xml version='1.0' encoding='utf-8'?>" + "\n" +
         "<request>" + "\n" +         
         "<version>" + version + "</version>" + "\n" +
         "<requestNum>DELETE_ALL_MESSAGE</requestNum>" + "\n" +
         "<terminalNum>" + AgentInfo.terminalNum + "</terminalNum>" + "\n" +         
         "<login>" + AgentInfo.login + "</login>" + "\n" +
         "<password>" + AgentInfo.password + "</password>" + "\n" +
         "<clientType>JAVA</clientType>" + "\n" +
         "<serial>123456789</serial>" + "\n" +
         "</request>" + "\n";                    
   }
   
   public static String comissionDoneRequest() {
       return
      lastRequest =       
         "<?xml version='1.0' encoding='utf-8'?>" + "\n" +
         "<request>" + "\n" +         
         "<version>" + version + "</version>" + "\n" +
         "<requestNum>COMISSION_DONE</requestNum>" + "\n" +
         "<terminalNum>" + AgentInfo.terminalNum + "</terminalNum>" + "\n" +         
         "<login>" + AgentInfo.login + "</login>" + "\n" +
         "<password>" + AgentInfo.password + "</password>" + "\n" +
         "<clientType>JAVA</clientType>" + "\n" +
         "<serial>123456789</serial>" + "\n" +
         "</request>" + "\n";             
   }   
   
   /**
    * Works like the daily report but covers a range, and every argument is escaped, including
    * typepay and options, which are strings here.
    */
   public static String reportPeriodRequest(String dateFrom, String dateTo, String typePay, String options) {
       return
         lastRequest =
         "<?xml version='1.0' encoding='utf-8'?>" + "\n" +
         "<request>" + "\n" +         
         "<version>" + version + "</version>" + "\n" +
         "<requestNum>REPORT_PERIOD</requestNum>" + "\n" +
         "<terminalNum>" + AgentInfo.terminalNum + "</terminalNum>" + "\n" +         
         "<login>" + AgentInfo.login + "</login>" + "\n" +
         "<password>" + AgentInfo.password + "</password>" + "\n" +
         "<clientType>JAVA</clientType>" + "\n" +
         "<serial>123456789</serial>" + "\n" +
         "<DateFrom>" + escapeXml(dateFrom) + "</DateFrom>" + "\n" +    
         "<DateTo>" + escapeXml(dateTo) + "</DateTo>" + "\n" +      
         "<Options typepay='" + escapeXml(typePay) + "'>" + escapeXml(options) + "</Options>" + "\n" +    
         "</request>" + "\n";         
   }
   
   /**
    * A HISTORY_CASH request for a single inDate.
    */
   public static String historyCashRequest(String inDate) {
       return
          lastRequest =
          "<?xml version='1.0' encoding='utf-8'?>" + "\n" +
          "<request>" + "\n" +         
          "<version>" + version + "</version>" + "\n" +
          "<requestNum>HISTORY_CASH</requestNum>" + "\n" +
          "<terminalNum>" + AgentInfo.terminalNum + "</terminalNum>" + "\n" +         
          "<login>" + AgentInfo.login + "</login>" + "\n" +
          "<password>" + AgentInfo.password + "</password>" + "\n" +
          "<clientType>JAVA</clientType>" + "\n" +
          "<serial>123456789</serial>" + "\n" +
          "<inDate>" + escapeXml(inDate) + "</inDate>" + "\n" +           
          "</request>" + "\n";   
   }
   
   public static String dealerRewardsRequest() {
       return
      lastRequest =       
        "<?xml version='1.0' encoding='utf-8'?>" + "\n" +
         "<request>" + "\n" +         
         "<version>" + version + "</version>" + "\n" +
         "<requestNum>DEALER_REWARDS</requestNum>" + "\n" +
         "<terminalNum>" + AgentInfo.terminalNum + "</terminalNum>" + "\n" +         
         "<login>" + AgentInfo.login + "</login>" + "\n" +
         "<password>" + AgentInfo.password + "</password>" + "\n" +
         "<clientType>JAVA</clientType>" + "\n" +
         "<serial>123456789</serial>" + "\n" +
         "</request>" + "\n";             
   }
   
   /**
    * This builder and pingRequest write 'UTF-8' in upper case. They put no newline after the
    * declaration, the request tag or the request name, and they end without a trailing newline.
    */
   public static String abonentInfoRequest(String account, String prv) {
       return
         lastRequest =
         "<?xml version='1.0' encoding='UTF-8'?>" + 
         "<request>" + 
         "<version>" + version + "</version>" + "\n" +
         "<requestNum>ABONENT_INFO</requestNum>" + 
         "<terminalNum>" + AgentInfo.terminalNum + "</terminalNum>" + "\n" +         
         "<login>" + AgentInfo.login + "</login>" + "\n" +
         "<password>" + AgentInfo.password + "</password>" + "\n" +
         "<clientType>JAVA</clientType>" + "\n" +
         "<serial>123456789</serial>" + "\n" +
         "<info account='" + escapeXml(account) + "' prv='" + escapeXml(prv) + "' />" +  
         "</request>";
   }
   
   /**
    * Replaces the five XML special characters with entities so a value cannot end an attribute or
    * element early. The apostrophe matters because attributes here are quoted with '. For example,
    * A&B's becomes A&amp;B&apos;s. A null value is returned as null, which string concatenation
    * then writes as the text "null".
    */
   private static String escapeXml(String value) {
       if (value == null) {
           return value;
       }
       StringBuffer sb = new StringBuffer(value.length());
       for (int i = 0; i < value.length(); i++) {
           char c = value.charAt(i);
           switch (c) {
               case '&': sb.append("&amp;"); break;
               case '<': sb.append("&lt;"); break;
               case '>': sb.append("&gt;"); break;
               case '\'': sb.append("&apos;"); break;
               case '"': sb.append("&quot;"); break;
               default: sb.append(c); break;
           }
       }
       return sb.toString();
   }
   
   /**
    * A header-only PING request, in the same compact format as abonentInfoRequest.
    */
   public static String pingRequest() {
       return
         lastRequest =
         "<?xml version='1.0' encoding='UTF-8'?>" + 
         "<request>" + 
         "<version>" + version + "</version>" + "\n" +
         "<requestNum>PING</requestNum>" + 
         "<terminalNum>" + AgentInfo.terminalNum + "</terminalNum>" + "\n" +     
         "<login>" + AgentInfo.login + "</login>" + "\n" +
         "<password>" + AgentInfo.password + "</password>" + "\n" +
         "<clientType>JAVA</clientType>" + "\n" +
         "<serial>123456789</serial>" + "\n" +         
         "</request>";
   }      
   
   
   
}
