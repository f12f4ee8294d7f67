/*
 * A list row for one result record. It draws an icon chosen by the numeric result code, a bold
 * line1 with line2 right-aligned beside it, and below them the timestamp on the left and line3 on
 * the right. The title is stored only for getTitle and is not drawn. When isSaf is set, the
 * timestamp is read as epoch milliseconds and reformatted as a date and time, with the date
 * replaced by "Today" when it falls on the current day. Traversal in and out toggles a flag that
 * swaps the background and text colours.
 */
package unnamed;

import java.io.IOException;
import java.util.Calendar;
import java.util.Date;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ResultItem extends BaseItem {

    private String title;
    private String line1;
    private String line2;
    private String line3;
    private String timestamp;
    private boolean highlighted = false;
    private Font smallFont;
    private Font boldFont;
    private Image icon;
    /**
     * Scratch value reused while formatting. With isSaf it ends up holding the current month, 1 to
     * 12; otherwise it stays 0.
     */
    private int month;
    private int resultCode;

    public ResultItem(String resultCode, String inputInfo, String phone, String line2, String line3, String timestamp, boolean isSaf) {
        super(null);
        // resultCode must be a decimal integer string, or parseInt throws.
        this.resultCode = Integer.parseInt(resultCode);
        this.title = inputInfo;
        this.line1 = phone;
        this.line2 = line2;
        this.line3 = line3;
        this.timestamp = timestamp;

        if (isSaf) {
            Calendar calendar = Calendar.getInstance();
            Date date = new Date();

            // With isSaf the incoming timestamp must be a millisecond count that Long.parseLong
            // accepts.
            date.setTime(Long.parseLong(this.timestamp));

            calendar.setTime(date);

            String year = "";
            String month = "";
            String day = "";
            String hour = "";
            String minute = "";
            String second = "";

            year = String.valueOf(calendar.get(Calendar.YEAR));
            // Calendar.MONTH is zero-based, so one is added. Every field below is left-padded to
            // two digits, so 7 becomes "07".
            this.month = calendar.get(Calendar.MONTH); this.month++;
            if(this.month<10)
            {
                month = new StringBuffer().append("0").append(this.month).toString();
            }
            else
            {
                month = String.valueOf(this.month);
            }
            if (calendar.get(Calendar.DAY_OF_MONTH) < 10) {
                day = "0" + calendar.get(Calendar.DAY_OF_MONTH);
            } else {
                day = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
            }
            if (calendar.get(Calendar.HOUR_OF_DAY) < 10) {
                hour = "0" + calendar.get(Calendar.HOUR_OF_DAY);
            } else {
                hour = String.valueOf(calendar.get(Calendar.HOUR_OF_DAY));
            }
            if (calendar.get(Calendar.MINUTE) < 10) {
                minute = "0" + calendar.get(Calendar.MINUTE);
            } else {
                minute = String.valueOf(calendar.get(Calendar.MINUTE));
            }
            if (calendar.get(Calendar.SECOND) < 10) {
                second = "0" + calendar.get(Calendar.SECOND);
            } else {
                second = String.valueOf(calendar.get(Calendar.SECOND));
            }

            String customer_year = "";
            String customer_month = "";
            String customer_day = "";

            // The current time goes through the same calendar, and only year, month and day are
            // compared. A record from earlier today reads "Today hh:mm:ss", and any other day
            // reads "yyyy.MM.dd hh:mm:ss" with the padded values from above.
            long timeStamp = System.currentTimeMillis();
            date.setTime(timeStamp);

            calendar.setTime(date);
            customer_year = String.valueOf(calendar.get(Calendar.YEAR));
            this.month = calendar.get(Calendar.MONTH); this.month++;
            if(this.month<10)
            {
                customer_month = "0"+this.month;
            }
            else
            {
                customer_month = String.valueOf(this.month);
            }
            if (calendar.get(Calendar.DAY_OF_MONTH) < 10) {
                customer_day = "0" + calendar.get(Calendar.DAY_OF_MONTH);
            } else {
                customer_day = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
            }
            if (year.equals(customer_year) && customer_month.equals(month) && day.equals(customer_day)) {
                this.timestamp = "Today" + " " + hour + ":" + minute + ":" + second;
            } else {
                this.timestamp = year + "." + month + "." + day + " " + hour + ":" + minute + ":" + second;
            }

        }
        this.smallFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        this.boldFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL);


        try{


            // Codes 0, 85 and 185 to 188 share one icon, and 1, 90 and 215 share another. A few
            // single codes have their own icon, and any other value gets the error icon. A failed
            // image load leaves icon null, and painting then offsets the text by the margin
            // instead.
            switch (this.resultCode){

                case 85:
                case  0 :
                case 185:
                case 186:
                case 187:
                case 188:this.icon = Image.createImage("/result_ok.png");    break;

                case 183:this.icon = Image.createImage("/result_undo.png");          break;

                case 181:this.icon = Image.createImage("/result_forward.png");       break;

                case 184:this.icon = Image.createImage("/result_undo2.png");         break;

                case -90:this.icon= Image.createImage("/result_white.png");          break;

                case 180:this.icon= Image.createImage("/result_arrow.png");          break;

                case  1:
                case 90:
                case 215:this.icon = Image.createImage("/result_yello.png");
            	break;
                	default:this.icon = Image.createImage("/result_error.png");
            }
        }catch(IOException e){icon = null;}

    }

    /**
     * Two bold-font line heights plus 6 pixels, independent of the width offered.
     */
    protected int getContentHeight() {
        return this.boldFont.getHeight() * 2 + 6 ;
    }

    protected int getContentHeight(int width) {
        return this.getContentHeight();
    }

    /**
     * Ignores the height and uses the screen width reported by a newly created BaseForm, so the
     * row takes the full display width.
     */
    protected int getContentWidth(int height) {
        return new BaseForm(null).getScreenWidth();
    }

    public String getTitle() {
        return this.title;
    }

    protected void paintContent(Graphics graphics, int width, int height) {
        ScreenNavigator.getDisplayManager();
        // Background and text colours switch between two fixed pairs depending on highlighted.
        graphics.setColor(this.highlighted?3250943:16777215);
        graphics.fillRect(0, 0, width, height);
        graphics.setFont(this.smallFont);
        int padding = 2;
        int textMargin = 2;
        int textColor = this.highlighted?16777215:6527702;
        int iconWidth;

        // Text starts after the icon width plus padding; without an icon it starts at padding plus
        // textMargin, which is 4 pixels.
        if(this.icon != null){
            graphics.drawImage(this.icon, 0, 0, Graphics.TOP | Graphics.LEFT);
            iconWidth = this.icon.getWidth();
        }else {
            iconWidth = textMargin;
        }

        graphics.setFont(this.boldFont);
        graphics.setColor(textColor);
        graphics.drawString(this.line1, padding + iconWidth, textMargin, Graphics.TOP | Graphics.LEFT);
        graphics.setFont(this.smallFont);
        graphics.drawString(this.line2, width - padding, textMargin, Graphics.TOP | Graphics.RIGHT);
        // The second row sits one small-font height plus 2 pixels below the top margin.
        int timestampY = textMargin + this.smallFont.getHeight() + 2;
        graphics.drawString(this.line3, width - padding, timestampY, Graphics.TOP | Graphics.RIGHT);
        graphics.drawString(this.timestamp, padding + iconWidth, timestampY, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Marks the item highlighted and requests a repaint before handing traversal to the base
     * class, whose result is returned unchanged.
     */
    protected boolean onTraverse(int direction, int viewportWidth, int viewportHeight, int[] visibleRect) {
        this.invalidate();
        this.highlighted = true;
        this.repaint();
        return super.onTraverse(direction, viewportWidth, viewportHeight, visibleRect);
    }

    /**
     * Mirrors onTraverse: clears the highlight and repaints before the base class handles leaving
     * the item.
     */
    protected void onTraverseOut() {
        this.invalidate();
        this.highlighted = false;
        this.repaint();
        super.onTraverseOut();
    }



}
