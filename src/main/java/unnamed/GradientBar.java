/*
 * Paints a vertical gradient, one line per row of the area. When a start and an end are given,
 * only the rows from start to end take gradient colors. Rows above start use startColor, and rows
 * from end onward keep the last color that was set. The color array is built in paint and rebuilt
 * only when the height changes.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/** A bar that paints a vertical gradient, one horizontal line per row. */
public class GradientBar extends Painter
{
  private int               startColor, endColor, stroke;
  private SizeValue         start, end;
  private int[]             gradient;
  private int               gradientLength,
                            startIndex,
                            endIndex;

  
  public GradientBar(int _startColor, int _endColor, int _stroke,
                     int _from, int _to, boolean percent)
  {
    this(_startColor, _endColor, _stroke,
         new SizeValue(_from, percent), new SizeValue(_to, percent));
  }
  public GradientBar(int _startColor, int _endColor,
                     int _stroke, SizeValue _from, SizeValue _to)
  {
    this.startColor = _startColor;
    this.endColor = _endColor;
    this.stroke = _stroke;
    // A missing or equal start and end leave start null, and paint then spreads the gradient over
    // the whole height.
    if ((_from != null) && (_to != null) &&
        (_from.resolve(100) != _to.resolve(100)))
    {
      this.start = _from;
      // An end that comes before the start is replaced by 100 percent, so from 60 to 20 becomes 60
      // to 100.
      if (_to.resolve(100) < _from.resolve(100))
      {
        _to = new SizeValue(100, true);
      }
      this.end = _to;
    }
  }
  
  public void paint(int x, int y, int w, int h, Graphics g)
  {
    if (h <= 0)
    {
      return;
    }
    g.setStrokeStyle(stroke);
    int start = startIndex,
        end = endIndex;
    // The cache is keyed on h. The resolved indices are recomputed only when h changes.
    if ((gradient == null) || (gradientLength != h))
    {
      int length = h;
      if (this.start != null)
      {
        startIndex = start = this.start.resolve(h);
        endIndex = end = this.end.resolve(h);
        length = end - start;
      }
      else
      {
        endIndex = end = h;
      }
      gradient = GraphicsUtils.createGradient(startColor, endColor, length);
      gradientLength = h;
    }
    // drawLine includes both endpoints, so ending at x + w - 1 keeps each line w pixels wide.
    w--;
    g.setColor(startColor);
    for (int i=0; i < h; i++)
    {
      if ((i >= start) && (i < end))
      {
        g.setColor(gradient[i - start]);
      }
      g.drawLine(x, y, x + w, y);
      y++;
    }
    g.setStrokeStyle(Graphics.SOLID);
  }

  public GradientBar()
  {
  }
}
