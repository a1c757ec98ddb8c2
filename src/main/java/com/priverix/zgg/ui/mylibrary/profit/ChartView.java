/*
 * Draws a line chart of Profit entries on a solid background. setInfo stores the list and a value
 * range widened by 10 at each end, then asks for a new layout and a redraw. onMeasure picks the
 * width from the entry count, never less than the screen width. onSizeChanged splits the height
 * into nine YSpacing bands, and onDraw maps each income into a five-band plot area, joining
 * neighbouring points and labelling each with its value and date. YSpacing and MaxHeight are set
 * only in onSizeChanged.
 */
package com.priverix.zgg.ui.mylibrary.profit;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import com.priverix.zgg.common.Utils;

import java.util.ArrayList;

public class ChartView extends View {
	Paint 					LinePaint;
	Paint 					AxisPaint;
	Paint                   TextPaint;
	ArrayList<Profit> 		Profits ;

	int 					layout_height;
	int 					layout_width;
	int 					screenWidth;
	/**
	 * Margin is the x position of the first point; XSpacing is the horizontal gap between
	 * neighbouring points.
	 */
	int                     Margin=100;
	float                   MaxHeight;

	int 					YSpacing;
	int 					XSpacing=150;
	float                   MinScale;
	float                   MaxScale;


	public ChartView(Context context) {
		super(context);
		init(context);
	}
	public ChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context){
		AxisPaint = new Paint();
		AxisPaint.setAntiAlias(true);
		AxisPaint.setColor(0xffffffff);

		LinePaint = new Paint(); 	
		LinePaint.setStyle(Paint.Style.STROKE);
		LinePaint.setStrokeWidth(6);
		LinePaint.setAntiAlias(true); 			
		LinePaint.setColor(0xffffffff);


		TextPaint = new Paint(); 	
		TextPaint.setTextSize(25);
		TextPaint.setColor(0xffb0aea7);

		Profits = new ArrayList<Profit>();
		
		DisplayMetrics dm = new DisplayMetrics();
		((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);    
		this.screenWidth = dm.widthPixels;
	}


	public void setInfo(ArrayList<Profit> profit,double maxscale,double minscale){

		Profits = profit;
		MaxScale=(float) maxscale;
		MinScale=(float) minscale;
        if(MinScale == MaxScale){
        	
        }
		// Widening the range keeps extreme points off the outer grid lines. It also makes
		// MaxScale-MinScale at least 20 whenever maxscale >= minscale, so the division in onDraw
		// never divides by zero.
		MinScale=MinScale-10;
		MaxScale=MaxScale+10;

		
		//重新判断控件大小
		this.requestLayout();
		//重绘控件
		this.invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		//画坐标系
		drawAxis(canvas);
		//画图
		Paint.FontMetricsInt fm = TextPaint.getFontMetricsInt();
		// Centres the date text in the bottom band. The band starts at layout_height-YSpacing, and
		// (YSpacing-textHeight)/2 is added to that; subtracting fm.top (negative) turns the text's
		// top edge into its baseline.
		int font_y = (layout_height - YSpacing) + (YSpacing-fm.bottom+fm.top)/2-fm.top;
		
		for (int i = 0; i < Profits.size(); i++){
			float Xcoord= this.Margin+XSpacing*i;
			// Maps income linearly between YSpacing*7 (MinScale) and YSpacing*2 (MaxScale). For
			// example, with YSpacing 60, MaxHeight 300 and a range of 0..100, an income of 50
			// gives 120+300-150 = 270.
			float Ycoord= YSpacing*2+MaxHeight-((float)Profits.get(i).income-MinScale)*MaxHeight/(MaxScale-MinScale);

			TextPaint.setColor(0xfff9b1aa);
			TextPaint.setTextAlign(Paint.Align.LEFT);
			if (i != Profits.size() - 1) {
				float Xcoord_next = this.Margin + (i + 1) * XSpacing;
				float Ycoord_next = YSpacing * 2 + MaxHeight - ((float) Profits.get(i + 1).income - MinScale) * MaxHeight / (MaxScale - MinScale);
				//划线
				canvas.drawLine(Xcoord, Ycoord, Xcoord_next, Ycoord_next, LinePaint);
				//这里判断是让标价显示在高度的上还是还是下
				if (Profits.get(i).income < Profits.get(i + 1).income) {
					canvas.drawText(Utils.getPrice2(Profits.get(i).income), Xcoord, Ycoord - fm.top, TextPaint);
				} else {
					canvas.drawText(Utils.getPrice2(Profits.get(i).income), Xcoord,  Ycoord-fm.bottom, TextPaint);
				}
			}else{
				// The last point has no outgoing line, so its label always goes above.
				canvas.drawText(Utils.getPrice2(Profits.get(i).income), Xcoord,  Ycoord-fm.bottom, TextPaint);
			}



			TextPaint.setColor(0xffb0aea7);
			TextPaint.setTextAlign(Paint.Align.CENTER);
			canvas.drawText(Profits.get(i).date, Xcoord,  font_y, TextPaint);
			canvas.drawCircle(Xcoord, Ycoord, 3, AxisPaint);
		}
	}

	/**
	 * 画坐标轴
	 * @param canvas
	 */
	private void drawAxis(Canvas canvas) {
		canvas.drawColor(0xfff4492f);
		// 画X线
		canvas.drawLine(0, YSpacing*2, layout_width, YSpacing*2, AxisPaint);
		canvas.drawLine(0, YSpacing*3, layout_width, YSpacing*3, AxisPaint);
		canvas.drawLine(0, YSpacing*4, layout_width, YSpacing*4, AxisPaint);
		canvas.drawLine(0, YSpacing*5, layout_width, YSpacing*5, AxisPaint);
		canvas.drawLine(0, YSpacing*6, layout_width, YSpacing*6, AxisPaint);
		canvas.drawLine(0, YSpacing*7, layout_width, YSpacing*7, AxisPaint);
		// 时间轴背景
		canvas.drawRect(0, layout_height-YSpacing,layout_width, layout_height, AxisPaint);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		layout_width = w;
		layout_height = h;
		// Integer division: for example, h=540 gives YSpacing 60 and a plot height of 300.
		YSpacing=layout_height/9;
		MaxHeight= YSpacing*5;
		Log.e("q", "layout_width="+layout_width);
		Log.e("q", "layout_height="+layout_height);
	}
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		Log.e("q", "onMeasure  screenWidth="+screenWidth);
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);

		//计算ChartView的默认宽度 
		int width = Margin*2+XSpacing*(Profits.size()-1);
		Log.e("q", "onMeasure  width="+width);
		if (screenWidth > width) {
			width = screenWidth;
		}
		//计算ChartView的默认高度 
		int	height=600;

		//参照系的宽度要根据默认宽度来设置，高度根据具体情况来设置
		setMeasuredDimension(widthMode == MeasureSpec.EXACTLY ? widthSize : width,
				heightMode == MeasureSpec.EXACTLY ? heightSize : height);
	}
}
