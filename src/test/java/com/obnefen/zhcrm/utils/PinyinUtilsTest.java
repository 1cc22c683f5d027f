package com.obnefen.zhcrm.utils;

import static org.junit.Assert.assertEquals;

import com.obnefen.zhcrm.bean.Contact;
import com.obnefen.zhcrm.bean.InitialComparator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Contacts are grouped and sorted by the pinyin initial of their name, "#" last. */
@RunWith(RobolectricTestRunner.class)
public class PinyinUtilsTest {

	@Test
	public void contactsSortByPinyinInitial() {
		List<Contact> contacts = new ArrayList<Contact>();
		for (String name : new String[]{"张三", "123", "王五", "Alice", "李四"}) {
			Contact contact = new Contact();
			contact.setName(name);
			contacts.add(contact);
		}
		// Latin names sort under their own first letter among the pinyin initials. Names starting
		// with a digit get "#" and sort last.
		Collections.sort(contacts, new InitialComparator());
		StringBuilder order = new StringBuilder();
		for (Contact contact : contacts) {
			order.append(contact.getInitials()).append(contact.getName()).append(' ');
		}
		assertEquals("AAlice L李四 W王五 Z张三 #123 ", order.toString());
		// search matches the capitalised syllables, e.g. "ZS" for 张三
		assertEquals("ZhangSan", contacts.get(3).getPinyin());
	}

	@Test
	public void mixedTextKeepsItsOtherCharactersAndTypesUAsV() {
		// The digit is kept as it is, each syllable is capitalised, and ü is written as v, so 吕
		// becomes Lv.
		assertEquals("Lv2Hao", PinyinUtils.PinyinConverter.toPinyin("吕2号"));
	}
}
