/*
 * Caches the school table in memory, keyed by UUID and by name, plus a list sorted by UUID. init
 * loads all schools from the database and sets isInit. Before init, getSchoollist reads the
 * database on every call, while getAllSchool runs init itself. refresh changes only the maps, so
 * callers must call updateSchoolList afterwards to rebuild the list. All public methods lock on
 * the class.
 */
package com.prirarix.spl.start.util;

import com.prirarix.spl.start.domain.School;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 学校信息缓存：从 SCHOOL_INFO 表读入，按 UUID 和名称查找
 */
public class SchoolPool {

	/**
	 * 学校 UUID → 学校
	 */
	public static Map<String, School> schoolMaps = Collections
			.synchronizedMap(new HashMap<String, School>());

	/**
	 * init 执行过后为 true
	 */
	public static boolean isInit = false;

	/**
	 * 学校名称 → 学校
	 */
	private static Map<String, School> nameMaps = Collections
			.synchronizedMap(new HashMap<String, School>());

	/**
	 * Replaced as a whole, never modified in place, so callers keep the snapshot they were given.
	 */
	private static List<School> schoolList = new ArrayList<School>();

	/**
	 * 从数据库读入所有学校，重建缓存
	 */
	public static synchronized void init() {
		// Copied so the cache owns its own list, separate from whatever the database manager
		// returns.
		List<School> list = new ArrayList<School>(Constants.getSchoolDBManager().queryAll());
		// Both maps are cleared first, so schools removed from the database disappear from the
		// cache.
		schoolMaps.clear();
		nameMaps.clear();
		for (School s : list) {
			put(s);
		}
		schoolList = list;
		isInit = true;
	}

	/**
	 * 学校列表。init 之前每次从数据库读取（数据库中还没有学校时为空列表），之后返回缓存。
	 */
	public static synchronized List<School> getSchoollist() {
		if (!isInit) {
			// A new copy is made on each call, so changes by the caller do not affect anything
			// else.
			return new ArrayList<School>(Constants.getSchoolDBManager().queryAll());
		}
		return schoolList;
	}

	/**
	 * 学校名称 → 学校；尚未 init 时先 init
	 */
	public static synchronized Map<String, School> getAllSchool() {
		if (!isInit) {
			init();
		}
		return nameMaps;
	}

	/**
	 * 把更新后的学校写入缓存（调用方已写入数据库）：缓存中已有同一 UUID 的学校时，与
	 * SchoolDBManager.update 一样只更新自助地址、SSID、更新时间、是否有自助和网厅地址/回调；没有时加入。
	 * 学校列表在 updateSchoolList 时重建。
	 */
	public static synchronized void refresh(School school) {
		if (school == null || school.getSchoolUuid() == null) {
			return;
		}
		// Only schools already in the UUID map are updated in place; a school with a new UUID is
		// added.
		School old = schoolMaps.get(school.getSchoolUuid());
		if (old == null) {
			put(school);
		} else if (old != school) {
			old.setSelfUrl(school.getSelfUrl());
			old.setSchoolSsid(school.getSchoolSsid());
			old.setUpdateTime(school.getUpdateTime());
			old.setHasSelf(school.getHasSelf());
			old.setSchoolWtUrl(school.getSchoolWtUrl());
			old.setSchoolWtCallBack(school.getSchoolWtCallBack());
		}
	}

	/**
	 * 按缓存的学校重建学校列表（与数据库查询一样按 UUID 排序）
	 */
	public static synchronized void updateSchoolList() {
		// Built from the UUID map, so schools with a null UUID are never in the list.
		List<School> list = new ArrayList<School>(schoolMaps.values());
		Collections.sort(list, new Comparator<School>() {
			@Override
			public int compare(School s1, School s2) {
				// getSchoolUuid() is not null here because put stores only schools with a UUID
				// under a UUID key.
				return s1.getSchoolUuid().compareTo(s2.getSchoolUuid());
			}
		});
		schoolList = list;
	}

	private static void put(School school) {
		// A school without a UUID can still be found by name, and for a duplicate name the last
		// one put wins.
		if (school.getSchoolUuid() != null) {
			schoolMaps.put(school.getSchoolUuid(), school);
		}
		if (school.getName() != null) {
			nameMaps.put(school.getName(), school);
		}
	}
}
