/*
 * Supplies wheel items either as the integers from minValue to maxValue or, when the flag is 3, as
 * the names of a ProblemTypeEntity list. getItem formats each number with the optional format
 * string, keeps the last returned string in values for getValues, and returns null outside the
 * range.
 */
package com.evrato.wheel.widget;

import com.evrato.th_entity.ProblemTypeEntity;

import java.util.ArrayList;

/**
 * 根据数字范围显示数字Adapter.
 */
public class NumericWheelAdapter implements WheelAdapter {
	
	/** The default max value */
	public static final int DEFAULT_MAX_VALUE = 9;
	
	/** The default min value */
	private static final int DEFAULT_MIN_VALUE = 0;
	public ArrayList<ProblemTypeEntity> problemTypes=null;
	// Values
	private int minValue;
	private int maxValue;
	private double minValue1;
	private double maxValue1;
	private String format;

	private String values=null;
	private String[] data=new String[215];
	private int falg=0;
	public NumericWheelAdapter(int minValue, int maxValue) {
		this.minValue = minValue;
		this.maxValue = maxValue;
	}
	public NumericWheelAdapter(int minValue, int maxValue,int falg) {
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.falg=falg;
	}
	
	
	
	public NumericWheelAdapter(int minValue, int maxValue, String format) {
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.format = format;
	}
	
	/**
	 * Index i maps to problemTypes.get(i), and the count is the list size because minValue is 0
	 * and maxValue is size-1; an empty list gives 0 items. With a flag other than 3, the wheel
	 * shows the numbers 0 to size-1.
	 */
	public NumericWheelAdapter(int falg,ArrayList<ProblemTypeEntity> problemTypes) {
		this.minValue =0;
		this.maxValue=problemTypes.size()-1;
		this.falg=falg;
		this.problemTypes=problemTypes;
		for (int i = 0; i < problemTypes.size(); i++) {
			System.out.println(problemTypes.get(i).toString());
		}
	}
	
	
	@Override
	public String getItem(int index) {
		
		if (index >= 0 && index < getItemsCount()) {

			if (falg!=3) {
				// The index maps to minValue+index; with minValue 5 and the format "%02d", index 3
				// gives "08".
				int value = minValue + index;
				values = format != null ? String.format(format, value) : Integer.toString(value);
				setValue(values);
				if (falg==1) {
					return values;
				}else if (falg==2) {
					
					return values;
				}
				
			}else {
				values = problemTypes.get(index).ProblemTypeName;
				System.out.println("values"+values);
				setValue(values);
			}
			
	
			return values;
		}
		return null;
	}
	public String getValues() {
		return values;
	}
	
	public void setValue(String value){
		values = value;
		
	}
	
	
	@Override
	public int getItemsCount() {
		// The range is inclusive, so 1..12 gives 12 items.
		return maxValue - minValue + 1;
	}
	
	@Override
	public int getMaximumLength() {
		int max = Math.max(Math.abs(this.maxValue), Math.abs(this.minValue));
		int maxLen = Integer.toString(max).length();
		if (this.minValue < 0) {
			maxLen++;
		}
		// Returns the item count, not the digit width computed above; for 0..23 that is 24.
		return maxValue - minValue+1;
	}
	@Override
	public int getFlag() {
		return falg;
	}
	
	
}
