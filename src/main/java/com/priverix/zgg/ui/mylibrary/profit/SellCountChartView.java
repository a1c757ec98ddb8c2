/*
 * Draws a line chart of Record values, one point per record, with each record's date in a band
 * along the bottom. setInfo stores the list and the value range, widening the range by 10 on each
 * side, then asks for a new layout and a redraw. onMeasure sizes the width from the record count,
 * never below the screen width. onSizeChanged then splits the actual height into ninths that drive
 * both drawAxis and onDraw. onDraw relies on those sizes, so it only lines up once onSizeChanged
 * has run.
 */
package com.priverix.zgg.ui.mylibrary.profit;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import java.util.ArrayList;

public class SellCountChartView extends View {
	/** X轴间距 **/
	int XSpacing = 150;

	/** Y轴间距 **/
	int YSpacing;

	/**
	 * Left offset of the first point; onMeasure counts it twice, once on each side.
	 */
	int Margin = 100;

	
	/**
	 * Read once in init and used by onMeasure as the minimum width.
	 */
	int screenWidth ;
	/**
	 * 组件的实际宽度
	 */
	int layout_width;
	/**
	 * 组件的实际高度
	 */
	int layout_height;

	/** 画轴样式 **/
	Paint AxisPaint;

	/** 画线样式*/
	Paint LinePaint;

	/** 画字样式 **/
	Paint TextPaint;

	/** 记录数据 **/
	ArrayList<Record> Profits;

	/** Y轴刻度最大值 **/
	float MaxScale;

	/** Y轴刻度最小值 **/
	float MinScale;

	/** 图表Y轴距离 **/
	float MaxHeight;

	public SellCountChartView(Context context) {
		super(context);
		init(context);
	}
	public SellCountChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context){
		AxisPaint = new Paint();
		AxisPaint.setAntiAlias(true);
		AxisPaint.setColor(Color.WHITE);

		LinePaint = new Paint();
		LinePaint.setStyle(Paint.Style.STROKE);
		LinePaint.setStrokeWidth(6f);
		LinePaint.setAntiAlias(true);
		LinePaint.setColor(Color.WHITE);
		
		TextPaint = new Paint();
		TextPaint.setTextSize(25);
		TextPaint.setColor(0xffb0aea7);
		
		Profits = new ArrayList<Record>();
		
		   DisplayMetrics dm = new DisplayMetrics();
		   ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
	       screenWidth = dm.widthPixels;
	}

	/**
	 * Keeps the list itself, so later edits to it show on the next redraw. The 10-unit padding
	 * means MaxScale - MinScale is at least 20, even when max equals min.
	 */
	public void setInfo(ArrayList<Record> profits, double max, double min) {

		Profits = profits;
		MaxScale = (float) max;
		MinScale = (float) min;
		if (MinScale == MaxScale) {
		}
		// 上下各留出空间
		MinScale -= 10;
		MaxScale += 10;
		
		// requestLayout is needed because the measured width depends on the record count.
		requestLayout();
		invalidate();

	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawAxis(canvas);
		
		Paint.FontMetricsInt fontMetrics = TextPaint.getFontMetricsInt(); 
		
		// Centers the date text in the bottom band. Example: height 900, YSpacing 100, top -24,
		// bottom 6 gives 800 + 35 + 24 = 859, so the glyphs span 835 to 865.
		int baseline = layout_height - YSpacing + (YSpacing - fontMetrics.bottom + fontMetrics.top) / 2 - fontMetrics.top;
		
		for (int i = 0; i < Profits.size(); i++) {
			float Xcoord = Margin + i * XSpacing;// 真实X坐标
			// Maps MaxScale to YSpacing*2 and MinScale to YSpacing*7. Example: height 900,
			// MinScale 0, MaxScale 100, record 50 gives 200 + 500 - 250 = 450.
			float Ycoord = YSpacing * 2 + MaxHeight - ((float) Profits.get(i).record - MinScale) * MaxHeight / (MaxScale- MinScale);// 真实Y坐标=Y轴的位置-(当前价格-最小价格)*Y轴大小/差价
			
			TextPaint.setColor(0xfff9b1aa);
			TextPaint.setTextAlign(Paint.Align.LEFT);
			
			if (i != Profits.size() - 1) {
				
				float Xcoord_next = Margin + (i + 1) * XSpacing;
				float Ycoord_next = YSpacing * 2 + MaxHeight - ((float) Profits.get(i + 1).record - MinScale)
						* MaxHeight / (MaxScale- MinScale);
				
				canvas.drawLine(Xcoord, Ycoord, Xcoord_next, Ycoord_next, LinePaint);
			
				// When the next point is higher, the value goes below the point (top is negative),
				// so the label stays clear of the rising segment. Otherwise it goes above, as it
				// does for the last point.
				if (Profits.get(i).record < Profits.get(i + 1).record) {
					canvas.drawText((int) Profits.get(i).record+"", Xcoord, Ycoord - fontMetrics.top, TextPaint);
				} else {
					canvas.drawText((int) Profits.get(i).record+"", Xcoord, Ycoord - fontMetrics.bottom, TextPaint);
				}

			} else {
				canvas.drawText((int) Profits.get(i).record+"", Xcoord, Ycoord - fontMetrics.bottom, TextPaint);
			}
			
			// Resets the color and alignment changed above, so the date labels are drawn centered
			// and grey.
			TextPaint.setColor(0xffb0aea7);
			TextPaint.setTextAlign(Paint.Align.CENTER);
			canvas.drawText(Profits.get(i).date, Xcoord, baseline, TextPaint);
			
			canvas.drawCircle(Xcoord, Ycoord, 3, AxisPaint);
		}
		
	}

	/**
	 * 绘制坐标轴
	 * 
	 * @param canvas
	 */
	private void drawAxis(Canvas canvas) {
		
		/** 绘制背景 **/ 
		canvas.drawColor(0xfff4492f);
		
		/** 绘制横轴线 **/
		canvas.drawLine(0, YSpacing * 2, layout_width, YSpacing * 2, AxisPaint);
		// The six horizontal lines at YSpacing*2 to *7 frame exactly the band that onDraw maps
		// values into.
		canvas.drawLine(0, YSpacing * 3, layout_width, YSpacing * 3, AxisPaint);
		canvas.drawLine(0, YSpacing * 4, layout_width, YSpacing * 4, AxisPaint);
		canvas.drawLine(0, YSpacing * 5, layout_width, YSpacing * 5, AxisPaint);
		canvas.drawLine(0, YSpacing * 6, layout_width, YSpacing * 6, AxisPaint);
		canvas.drawLine(0, YSpacing * 7, layout_width, YSpacing * 7, AxisPaint);
		
		/** 绘制底色 **/
		canvas.drawRect(0, layout_height - YSpacing, layout_width,
				layout_height, AxisPaint);
		
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		
		layout_width = w;
		layout_height = h;

		// Example: a height of 900 gives YSpacing 100 and MaxHeight 500.
		YSpacing = layout_height / 9;
		MaxHeight = YSpacing * 5;

		Log.e("q", "layout_width=" + layout_width);
		Log.e("q", "layout_height=" + layout_height);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		Log.e("q", "onMeasure  screenWidth="+screenWidth);
		
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		
		// Example: 10 records give 200 + 1350 = 1550. With 0 records it gives 50, so the screen
		// width is used. The height falls back to 600 unless the parent fixes it exactly.
		int width = Margin*2 + XSpacing * (Profits.size() - 1);  
		Log.e("q", "onMeasure  width="+width);
		//求出组件宽度，如果小于屏幕的宽度，就组件宽度=屏幕的宽度，不让组件为空
		width = width > screenWidth? width:screenWidth;
		int height = 600;

		setMeasuredDimension((widthMode == MeasureSpec.EXACTLY) ? widthSize
				: width, (heightMode == MeasureSpec.EXACTLY) ? heightSize
				: height);
	}

}
