/*
 * Sorts a list of Business objects in place by average price, highest first; any other element
 * type throws ClassCastException.
 */
package com.selvanor.util;

import com.selvanor.bin.Business;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/*对商家信息列表进行排序*/
public class ListSort<E>{
	/**
	 * @param list:商家信息列表
	 */
 public void Sort(List<E> list){
	Collections.sort(list,new Comparator<E>() {
		@Override
		public int compare(E lhs, E rhs) {
			Business p1 = (Business)lhs;
			Business p2 = (Business)rhs;
			// Returning 1 when lhs is cheaper puts pricier businesses first.
			if(p1.getAvg_price()<p2.getAvg_price())
				return 1;
			else if(p1.getAvg_price()==p2.getAvg_price())
				return 0;
			else if(p1.getAvg_price()>p2.getAvg_price())
				return -1;
			return 0;
		}
	});
 }
}
