/*
 * Shows a score-entry dialog for one or three sets, where three wheels set each set's two scores
 * plus a third number, and hands the result to a PushFeatResultListener. Tapping a set row stores
 * which set is being edited in setpty and loads that row's texts into the wheels. Tapping
 * selectPointTV writes the wheel values back into that row and hides the picker. The row TextViews
 * are the only place the entered scores are kept; pushBtn reads them, checks that the sets give a
 * winner, then dismisses and calls pushResult. The Dialog is built on the first show and reused by
 * later calls on the same instance, while every show binds all handlers again.
 */
package com.ixtaro.tennis.nb.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtaro.tennis.nb.R;
import com.ixtaro.tennis.nb.listener.PushFeatResultListener;
import com.garrotor.api.controls.wheel.NumericWheelAdapter;
import com.garrotor.api.controls.wheel.WheelView;

public class PushFeatResultDialog 
{
	/**
	 * Activity whose resources and theme build the dialog; it is also the context for the message
	 * dialogs shown on invalid input.
	 */
	private Activity context;
	/**
	 * Created on the first show and kept, so a second show on the same instance reuses the
	 * inflated view and any scores already entered in its rows.
	 */
	private Dialog mDialog;
	private View view;
	
	/**
	 * Optional left and right side labels; an empty value leaves the layout's own text in tv_lstr
	 * and tv_rstr.
	 */
	String aStr = "";
	String bStr = "";
	
	/**
	 * Which set row the wheels are editing: 1 to 3 after a row tap, and 0 once selectPointTV has
	 * applied the wheels, so a further selectPointTV tap copies nothing.
	 */
	private int setpty;
	
	public PushFeatResultDialog(Activity context)
	{
		this.context = context;
	}
	
	public PushFeatResultDialog(Activity context, String aStr, String bStr)
	{
		this.context = context;
		
		this.aStr = aStr;
		this.bStr = bStr;
	}
	
	/**
	 * setptyNum picks the mode: 1 hides rows 2 and 3 with their divider lines, and any other value
	 * shows all three rows; the push handler has checks for the values 1 and 3 and captures
	 * listener, calling it at most once per valid tap.
	 */
	public void show(final int setptyNum, final PushFeatResultListener listener)
	{
		// Only the first call builds and inflates; the view lookups below run on every call
		// against that same view.
		if(mDialog == null)
		{
			mDialog = new Dialog(context, R.style.point_dialog_style);
			view = LayoutInflater.from(context).inflate(R.layout.ui_dialog_push_feat_result, null);
			mDialog.setContentView(view);
			mDialog.setCancelable(true);
			mDialog.setCanceledOnTouchOutside(true);
		}
		
		final RelativeLayout point1Layout = (RelativeLayout)view.findViewById(R.id.point1Layout);
		final RelativeLayout point2Layout = (RelativeLayout)view.findViewById(R.id.point2Layout);
		final RelativeLayout point3Layout = (RelativeLayout)view.findViewById(R.id.point3Layout);
		
		final TextView aPoint1TV = (TextView)view.findViewById(R.id.aPoint1TV);
		final TextView bPoint1TV = (TextView)view.findViewById(R.id.bPoint1TV);
		final TextView xPoint1TV = (TextView)view.findViewById(R.id.xPoint1TV);
		
		final TextView aPoint2TV = (TextView)view.findViewById(R.id.aPoint2TV);
		final TextView bPoint2TV = (TextView)view.findViewById(R.id.bPoint2TV);
		final TextView xPoint2TV = (TextView)view.findViewById(R.id.xPoint2TV);
		
		final TextView aPoint3TV = (TextView)view.findViewById(R.id.aPoint3TV);
		final TextView bPoint3TV = (TextView)view.findViewById(R.id.bPoint3TV);
		final TextView xPoint3TV = (TextView)view.findViewById(R.id.xPoint3TV);
		
		final ImageView point2LineIV = (ImageView)view.findViewById(R.id.point2LineIV);
		final ImageView point3LineIV = (ImageView)view.findViewById(R.id.point3LineIV);
		
		final Button cancelBtn = (Button)view.findViewById(R.id.cancelBtn);
		final Button pushBtn = (Button)view.findViewById(R.id.pushBtn);
		
		final LinearLayout pointSelectLayout = (LinearLayout)view.findViewById(R.id.pointSelectLayout);
		final TextView setptyNumTV = (TextView)view.findViewById(R.id.setptyNumTV);
		final TextView selectPointTV = (TextView)view.findViewById(R.id.selectPointTV);
		
		final WheelView wePointWheelView = (WheelView)view.findViewById(R.id.wePointWheelView);
		final WheelView theyPointWheelView = (WheelView)view.findViewById(R.id.theyPointWheelView);
		final WheelView smallPointWheelView = (WheelView)view.findViewById(R.id.smallPointWheelView);
		
		TextView tv_lstr = (TextView)view.findViewById(R.id.tv_lstr);
		TextView tv_rstr = (TextView)view.findViewById(R.id.tv_rstr);
		
		if(!TextUtils.isEmpty(aStr)){
			tv_lstr.setText(aStr);
		}
		
		if(!TextUtils.isEmpty(bStr)){
			tv_rstr.setText(bStr);
		}
		
		
		// The three wheels share the same styling and are cyclic, so scrolling past the last value
		// wraps back to the first.
		wePointWheelView.setLineColor("#18ddff");
		wePointWheelView.setCyclic(true);
		wePointWheelView.setValueTextColor(context.getResources().getColor(R.color.public_text_color));
		wePointWheelView.setItemsTextColor(context.getResources().getColor(R.color.white));
		
		theyPointWheelView.setLineColor("#18ddff");
		theyPointWheelView.setCyclic(true);
		theyPointWheelView.setValueTextColor(context.getResources().getColor(R.color.public_text_color));
		theyPointWheelView.setItemsTextColor(context.getResources().getColor(R.color.white));
		
		smallPointWheelView.setLineColor("#18ddff");
		smallPointWheelView.setCyclic(true);
		smallPointWheelView.setValueTextColor(context.getResources().getColor(R.color.public_text_color));
		smallPointWheelView.setItemsTextColor(context.getResources().getColor(R.color.white));
		
		// The score wheels run 0 to 7 and the third wheel 0 to 30. Each range starts at 0, so a
		// wheel position equals the number shown there, which lets the row handlers pass a parsed
		// score straight to setCurrentItem.
		final NumericWheelAdapter wePointAdapter = new NumericWheelAdapter(0, 7);
		final NumericWheelAdapter theyPointAdapter = new NumericWheelAdapter(0, 7);
		final NumericWheelAdapter smallPointAdapter = new NumericWheelAdapter(0, 30);
		wePointWheelView.setAdapter(wePointAdapter);
		theyPointWheelView.setAdapter(theyPointAdapter);
		smallPointWheelView.setAdapter(smallPointAdapter);
		
		// One-set mode leaves only row 1 visible; the visibility set here holds until the next
		// show call sets it again.
		if(setptyNum == 1)
		{
			point2Layout.setVisibility(View.GONE);
			point2LineIV.setVisibility(View.GONE);
			
			point3Layout.setVisibility(View.GONE);
			point3LineIV.setVisibility(View.GONE);
		}
		else
		{
			point2Layout.setVisibility(View.VISIBLE);
			point2LineIV.setVisibility(View.VISIBLE);
			
			point3Layout.setVisibility(View.VISIBLE);
			point3LineIV.setVisibility(View.VISIBLE);
		}
		
		// Opens the picker for set 1 and preloads the wheels from the row's current texts, so
		// editing starts from what is already entered; those texts must parse as integers.
		point1Layout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				setpty = 1;
				
				pointSelectLayout.setVisibility(View.VISIBLE);
				setptyNumTV.setText("选择盘分：第一盘");
				
				int aPoint1 = Integer.valueOf(aPoint1TV.getText().toString());
				int bPoint1 = Integer.valueOf(bPoint1TV.getText().toString());
				int xPoint1 = Integer.valueOf(xPoint1TV.getText().toString());
				
				wePointWheelView.setCurrentItem(aPoint1);
				theyPointWheelView.setCurrentItem(bPoint1);
				smallPointWheelView.setCurrentItem(xPoint1);
			}
		});
		// Same steps as the set 1 handler, aimed at row 2 and its texts.
		point2Layout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				setpty = 2;
				
				pointSelectLayout.setVisibility(View.VISIBLE);
				setptyNumTV.setText("选择盘分：第二盘");
				
				int aPoint2 = Integer.valueOf(aPoint2TV.getText().toString());
				int bPoint2 = Integer.valueOf(bPoint2TV.getText().toString());
				int xPoint2 = Integer.valueOf(xPoint2TV.getText().toString());
				
				wePointWheelView.setCurrentItem(aPoint2);
				theyPointWheelView.setCurrentItem(bPoint2);
				smallPointWheelView.setCurrentItem(xPoint2);
			}
		});
		// Same steps as the set 1 handler, aimed at row 3 and its texts.
		point3Layout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				setpty = 3;
				
				pointSelectLayout.setVisibility(View.VISIBLE);
				setptyNumTV.setText("选择盘分：第三盘");
				
				int aPoint3 = Integer.valueOf(aPoint3TV.getText().toString());
				int bPoint3 = Integer.valueOf(bPoint3TV.getText().toString());
				int xPoint3 = Integer.valueOf(xPoint3TV.getText().toString());
				
				wePointWheelView.setCurrentItem(aPoint3);
				theyPointWheelView.setCurrentItem(bPoint3);
				smallPointWheelView.setCurrentItem(xPoint3);
			}
		});
		
		// Copies each wheel's displayed value into the row named by setpty. For example, wheels at
		// 6, 4 and 0 after a tap on row 2 make that row read 6, 4, 0. It then clears setpty and
		// hides the picker.
		selectPointTV.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				if(setpty == 1)
				{
					aPoint1TV.setText(wePointAdapter.getItem(wePointWheelView.getCurrentItem()));
					bPoint1TV.setText(theyPointAdapter.getItem(theyPointWheelView.getCurrentItem()));
					xPoint1TV.setText(smallPointAdapter.getItem(smallPointWheelView.getCurrentItem()));
				}
				else if(setpty == 2)
				{
					aPoint2TV.setText(wePointAdapter.getItem(wePointWheelView.getCurrentItem()));
					bPoint2TV.setText(theyPointAdapter.getItem(theyPointWheelView.getCurrentItem()));
					xPoint2TV.setText(smallPointAdapter.getItem(smallPointWheelView.getCurrentItem()));
				}
				else if(setpty == 3)
				{
					aPoint3TV.setText(wePointAdapter.getItem(wePointWheelView.getCurrentItem()));
					bPoint3TV.setText(theyPointAdapter.getItem(theyPointWheelView.getCurrentItem()));
					xPoint3TV.setText(smallPointAdapter.getItem(smallPointWheelView.getCurrentItem()));
				}
				
				setpty = 0;
				
				pointSelectLayout.setVisibility(View.GONE);
			}
		});
		
		// Closes without calling the listener; the instance keeps its view and entered texts for a
		// later show.
		cancelBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				mDialog.dismiss();
			}
		});
		
		pushBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				// The texts are read fresh on each tap, so they include every value applied
				// through selectPointTV so far.
				String aPoint1 = aPoint1TV.getText().toString();
				String bPoint1 = bPoint1TV.getText().toString();
				String xPoint1 = xPoint1TV.getText().toString();
				
				String aPoint2 = aPoint2TV.getText().toString();
				String bPoint2 = bPoint2TV.getText().toString();
				String xPoint2 = xPoint2TV.getText().toString();
				
				String aPoint3 = aPoint3TV.getText().toString();
				String bPoint3 = bPoint3TV.getText().toString();
				String xPoint3 = xPoint3TV.getText().toString();
				
				// One-set mode: both scores must be present and differ, so 6 and 4 passes while a
				// tied set keeps the dialog open. The raw texts go to the listener with no
				// joining.
				if(setptyNum == 1)
				{
					if(!TextUtils.isEmpty(aPoint1) && !TextUtils.isEmpty(bPoint1))
					{
						int aPoint1Int = Integer.valueOf(aPoint1);
						int bPoint1Int = Integer.valueOf(bPoint1);
						
						if(aPoint1Int > bPoint1Int || aPoint1Int < bPoint1Int)
						{
							mDialog.dismiss();
							listener.pushResult(aPoint1, bPoint1, xPoint1);
						}
					}
				}
				else if(setptyNum == 3)
				{
					// Three-set mode parses both scores of every row, so each of those row texts
					// must be numeric before the branches below run.
					int aPoint1Int = Integer.valueOf(aPoint1);
					int bPoint1Int = Integer.valueOf(bPoint1);
					
					int aPoint2Int = Integer.valueOf(aPoint2);
					int bPoint2Int = Integer.valueOf(bPoint2);
					
					int aPoint3Int = Integer.valueOf(aPoint3);
					int bPoint3Int = Integer.valueOf(bPoint3);
					
					// A set scored 0:0 counts as not played
					if((aPoint1Int == 0 && bPoint1Int == 0) && (aPoint2Int != 0 || bPoint2Int != 0) && (aPoint3Int != 0 || bPoint3Int != 0))
					{
						// Only sets 2 and 3 played
						if(((aPoint2Int > bPoint2Int) && (aPoint3Int > bPoint3Int)) || ((aPoint2Int < bPoint2Int) && (aPoint3Int < bPoint3Int)))
						{
							// Sets 2 and 3 have the same winner, so the match has one. Each side's
							// scores are joined in set order: set 1 unplayed, then 6:4 and 6:3,
							// sends "0,6,6" and "0,4,3", and the third wheel's values are joined
							// the same way.
							mDialog.dismiss();
							listener.pushResult(aPoint1 + "," + aPoint2 + "," + aPoint3, bPoint1 + "," + bPoint2 + "," + bPoint3, xPoint1 + "," + xPoint2 + "," + xPoint3);
						}
						else
						{
							// Sets 2 and 3 are split or one is tied, so the match has no winner
							// and the dialog stays open behind a message.
							UI.showPointDialog(context, "战绩结果不允许平局");
						}
					}
					else if((aPoint1Int != 0 || bPoint1Int != 0) && (aPoint2Int == 0 && bPoint2Int == 0) && (aPoint3Int != 0 || bPoint3Int != 0))
					{
						// Only sets 1 and 3 played
						if(((aPoint1Int > bPoint1Int) && (aPoint3Int > bPoint3Int)) || ((aPoint1Int < bPoint1Int) && (aPoint3Int < bPoint3Int)))
						{
							// Same result format as the branch above, with set 2's zeros kept in
							// the middle place, e.g. "6,0,6".
							mDialog.dismiss();
							listener.pushResult(aPoint1 + "," + aPoint2 + "," + aPoint3, bPoint1 + "," + bPoint2 + "," + bPoint3, xPoint1 + "," + xPoint2 + "," + xPoint3);
						}
						else
						{
							UI.showPointDialog(context, "战绩结果不允许平局");
						}
					}
					else if((aPoint1Int != 0 || bPoint1Int != 0) && (aPoint2Int != 0 || bPoint2Int != 0) && (aPoint3Int == 0 && bPoint3Int == 0))
					{
						// Only sets 1 and 2 played
						if(((aPoint1Int > bPoint1Int) && (aPoint2Int > bPoint2Int)) || ((aPoint1Int < bPoint1Int) && (aPoint2Int < bPoint2Int)))
						{
							// The unplayed third set stays in the last place of each joined
							// string.
							mDialog.dismiss();
							listener.pushResult(aPoint1 + "," + aPoint2 + "," + aPoint3, bPoint1 + "," + bPoint2 + "," + bPoint3, xPoint1 + "," + xPoint2 + "," + xPoint3);
						}
						else
						{
							UI.showPointDialog(context, "战绩结果不允许平局");
						}
					}
					else if((aPoint1Int == 0 && bPoint1Int == 0) || (aPoint2Int == 0 && bPoint2Int == 0) || (aPoint3Int == 0 && bPoint3Int == 0))
					{
						// Reached only when two or three sets are 0:0, because exactly one
						// unplayed set is handled by the branches above; the dialog stays open and
						// a toast is shown.
						UI.showIToast(context, "需要至少提交两盘记录");
					}
					else
					{
						// All three sets played: the eight cases cover every mix of set winners,
						// so this accepts any result with no tied set. For example, 6:4, 3:6, 7:5
						// is sent, while 6:6 in any set shows the message.
						if(((aPoint1Int > bPoint1Int) && (aPoint2Int > bPoint2Int) && (aPoint3Int > bPoint3Int)) || 
						   ((aPoint1Int > bPoint1Int) && (aPoint2Int > bPoint2Int) && (aPoint3Int < bPoint3Int)) || 
						   ((aPoint1Int > bPoint1Int) && (aPoint2Int < bPoint2Int) && (aPoint3Int < bPoint3Int)) || 
						   ((aPoint1Int > bPoint1Int) && (aPoint2Int < bPoint2Int) && (aPoint3Int > bPoint3Int)) ||
						   ((aPoint1Int < bPoint1Int) && (aPoint2Int < bPoint2Int) && (aPoint3Int < bPoint3Int)) ||
						   ((aPoint1Int < bPoint1Int) && (aPoint2Int < bPoint2Int) && (aPoint3Int > bPoint3Int)) ||
						   ((aPoint1Int < bPoint1Int) && (aPoint2Int > bPoint2Int) && (aPoint3Int < bPoint3Int)) ||
						   ((aPoint1Int < bPoint1Int) && (aPoint2Int > bPoint2Int) && (aPoint3Int > bPoint3Int)))
						{
							mDialog.dismiss();
							listener.pushResult(aPoint1 + "," + aPoint2 + "," + aPoint3, bPoint1 + "," + bPoint2 + "," + bPoint3, xPoint1 + "," + xPoint2 + "," + xPoint3);
						}
						else
						{
							UI.showPointDialog(context, "战绩结果不允许平局");
						}
					}
				}
			}
		});
		
		// Runs on every call, whether the dialog was just built or is being reused.
		mDialog.show();
	}
}
