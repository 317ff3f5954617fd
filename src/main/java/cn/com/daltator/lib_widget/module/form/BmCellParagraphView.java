/*
 * A paragraph cell that shows a title, a content text and a bottom line. Each constructor calls
 * init, which reads the XML attributes into fields, inflates the layout into this view, looks up
 * the three child views and then applies only those field values that were actually given. The
 * public getters and setters then read or replace the two texts directly on the TextViews.
 */
package cn.com.daltator.lib_widget.module.form;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.daltator.lib_widget.R;
import cn.com.daltator.lib_widget.base.BaseBMView;

/**
 * 段落单元格：标题、内容文字与底部线
 */
public class BmCellParagraphView extends BaseBMView {

  /**
   * Null until init has inflated the layout and found the children by id.
   */
  private View lineView;
  private TextView titleView;
  private TextView contentView;

  /**
   * 段落段落标题文字
   */
  private CharSequence title;
  /**
   * 段落段落标题文字颜色
   */
  private int titleColor;
  /**
   * 段落段落标题文字大小
   */
  private int titleSize;
  /**
   * 段落段落内容文字
   */
  private CharSequence content;
  /**
   * 段落段落内容文字颜色
   */
  private int contentColor;
  /**
   * 段落段落内容文字大小
   */
  private int contentSize;
  /**
   * 底部线颜色
   */
  private int lineBg;
  /**
   * 底部线高度
   */
  private int lineHeight;
  /**
   * 底部线左间距
   */
  private int linePaddingLeft;
  /**
   * 底部线右间距
   */
  private int linePaddingRight;

  /**
   * With no attributes every field keeps its Java default (0 or null), so intiView leaves the
   * layout's own text colours, sizes and line settings in place.
   */
  public BmCellParagraphView(Context context) {
    super(context);
    init(null);
  }

  public BmCellParagraphView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(attrs);
  }

  /**
   * The attributes must be read before intiView runs, because intiView only copies the fields onto
   * the views. Inflating with attachToRoot true adds the layout's children to this view, so
   * findViewById can then find them.
   */
  protected void init(AttributeSet attrs) {
    getInitData(attrs);
    LayoutInflater.from(getContext()).inflate(R.layout.layout_bm_cell_paragraph, this, true);
    lineView = findViewById(R.id.line_bottom);
    titleView = findViewById(R.id.txt_title);
    contentView = findViewById(R.id.txt_content);
    intiView();
  }

  private void getInitData(AttributeSet attrs) {
    if (attrs != null) {
      TypedArray attribute =
          getContext().obtainStyledAttributes(attrs, R.styleable.BmCellParagraphView);
      int n = attribute.getIndexCount();
      int attr;
      // Only attributes present in the XML are visited, so any attribute not set leaves its field
      // at 0 or null.
      for (int i = 0; i < n; i++) {
        attr = attribute.getIndex(i);
        if (attr == R.styleable.BmCellParagraphView_cell_paragraph_txt_title) {
          title = attribute.getText(attr);
        } else if (attr == R.styleable.BmCellParagraphView_cell_paragraph_title_color) {
          titleColor = attribute.getColor(attr, Color.parseColor("#666666"));
        } else if (attr == R.styleable.BmCellParagraphView_cell_paragraph_title_size) {
          titleSize = attribute.getDimensionPixelSize(attr, 0);
        } else if (attr == R.styleable.BmCellParagraphView_cell_paragraph_txt_content) {
          content = attribute.getText(attr);
        } else if (attr == R.styleable.BmCellParagraphView_cell_paragraph_content_color) {
          contentColor = attribute.getColor(attr, Color.parseColor("#333333"));
        } else if (attr == R.styleable.BmCellParagraphView_cell_paragraph_content_size) {
          contentSize = attribute.getDimensionPixelSize(attr, 0);
        } else if (attr == R.styleable.BmCellParagraphView_cell_paragraph_line_color) {
          lineBg = attribute.getColor(attr, Color.parseColor("#E5E5E5"));
        } else if (attr == R.styleable.BmCellParagraphView_cell_paragraph_line_height) {
          // A height that cannot be resolved becomes -1, which fails the greater-than-zero check
          // in intiView, so the layout's height is kept.
          lineHeight = attribute.getDimensionPixelSize(attr, -1);
        } else if (attr == R.styleable.BmCellParagraphView_cell_paragraph_line_paddingleft) {
          linePaddingLeft = attribute.getDimensionPixelSize(attr, 0);
        } else if (attr == R.styleable.BmCellParagraphView_cell_paragraph_line_paddingright) {
          linePaddingRight = attribute.getDimensionPixelSize(attr, 0);
        }
      }
      // Recycled once, after every index has been read.
      attribute.recycle();
    }
  }

  private void intiView() {
    titleView.setText(title);
    contentView.setText(content);
    // getDimensionPixelSize has already converted the value to pixels, so passing COMPLEX_UNIT_PX
    // keeps it from being scaled a second time.
    if (titleSize > 0) {
      titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
    }
    if (contentSize > 0) {
      contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, contentSize);
    }

    // A colour of 0 counts as not set, so a fully transparent colour given in XML is ignored.
    if (titleColor != 0) {
      titleView.setTextColor(titleColor);
    }
    if (contentColor != 0) {
      contentView.setTextColor(contentColor);
    }
    if (lineBg != 0) {
      lineView.setBackgroundColor(lineBg);
    }
    if (lineHeight > 0) {
      ViewGroup.LayoutParams params = lineView.getLayoutParams();
      params.height = lineHeight;
      lineView.setLayoutParams(params);
    }

    if (linePaddingLeft > 0) {
      // The cast assumes the line's parent in the inflated layout is a LinearLayout. The
      // right-margin step below reads the same params object, so both margins are kept.
      LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) lineView.getLayoutParams();
      layoutParams.leftMargin = linePaddingLeft;
      lineView.setLayoutParams(layoutParams);
    }
    
    if (linePaddingRight > 0) {
      LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) lineView.getLayoutParams();
      layoutParams.rightMargin = linePaddingRight;
      lineView.setLayoutParams(layoutParams);
    }
  }

  /**
   * Returns whatever text is shown now, whether it came from the XML attribute or from
   * setContentText.
   */
  public String getContentText() {
    return contentView.getText().toString();
  }

  /**
   * Only the text changes; the colour and size applied in intiView stay as they are.
   */
  public void setContentText(String text) {
    contentView.setText(text);
  }
  public String getTitleText() {
    return titleView.getText().toString();
  }

  public void setTitleText(String text) {
    titleView.setText(text);
  }
}
