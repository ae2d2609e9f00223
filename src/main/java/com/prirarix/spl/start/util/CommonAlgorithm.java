/*
 * Holds two standalone helpers. One is a binary search for how many leading characters of a string
 * fit a pixel width, used by Constants.getWifiString. The other is an in-place quicksort over an
 * ArrayList, where a comparator result of 1 means "goes first".
 */
package com.prirarix.spl.start.util;

import android.graphics.Paint;

import java.util.ArrayList;

/**
 * 常用算法：文本截断位置、快速排序
 */
public class CommonAlgorithm {

	/**
	 * 排序比较器：第一个参数应排在第二个之前时返回 1，否则返回其他值
	 */
	public interface qComparator<T> {
		int compare(T obj1, T obj2);
	}

	/**
	 * 在给定宽度内以该画笔能显示的字符数。全部能显示时返回 text.length()。
	 * 
	 * @param text 文本
	 * @param maxWidth 最大宽度（px）
	 * @param paint 画笔
	 */
	public static int getSplitPosition(String text, float maxWidth, Paint paint) {
		if (text == null) {
			return 0;
		}
		int length = text.length();
		if (paint.measureText(text) <= maxWidth) {
			return length;
		}
		// 二分查找最长的能放下的前缀
		int low = 0;
		int high = length;
		while (low < high) {
			// Rounding mid up keeps the loop moving: with low 3 and high 4, mid is 4, whereas
			// rounding down would give mid 3 and loop forever when that prefix fits.
			int mid = (low + high + 1) / 2;
			if (paint.measureText(text, 0, mid) <= maxWidth) {
				low = mid;
			} else {
				high = mid - 1;
			}
		}
		// This can be 0 when not even the first character fits, which includes a negative width.
		return low;
	}

	/**
	 * 原地快速排序：comparator.compare(a, b) == 1 的 a 排在 b 之前。comparator 为 null 时不排序。
	 */
	public static <T> void qSortArray(ArrayList<T> list, qComparator<T> comparator) {
		if (list == null || comparator == null) {
			return;
		}
		qSort(list, 0, list.size() - 1, comparator);
	}

	private static <T> void qSort(ArrayList<T> list, int low, int high, qComparator<T> comparator) {
		while (low < high) {
			T pivot = list.get(high);
			int i = low;
			for (int j = low; j < high; j++) {
				// Only a result of exactly 1 moves an item before the pivot, so items equal to the
				// pivot end up after it.
				if (comparator.compare(list.get(j), pivot) == 1) {
					swap(list, i, j);
					i++;
				}
			}
			swap(list, i, high);
			// 先递归较短的一段，较长的一段循环处理，递归深度不超过 log n
			if (i - low < high - i) {
				qSort(list, low, i - 1, comparator);
				low = i + 1;
			} else {
				qSort(list, i + 1, high, comparator);
				high = i - 1;
			}
		}
	}

	private static <T> void swap(ArrayList<T> list, int i, int j) {
		if (i != j) {
			T tmp = list.get(i);
			list.set(i, list.get(j));
			list.set(j, tmp);
		}
	}
}
