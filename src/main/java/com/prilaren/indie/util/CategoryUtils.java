/*
 * Holds two static hooks for resetting effect and filter category lists; both bodies are empty, so
 * calls leave the lists unchanged.
 */
package com.prilaren.indie.util;

import com.prilaren.indie.bean.Category;
import com.prilaren.indie.bean.Effect;
import com.prilaren.indie.bean.Filter;

import java.util.List;

public class CategoryUtils {

    public static void resetEffectCategories(List<Category<Effect>> categories) {
    }

    public static void resetFilterCategories(List<Category<Filter>> categories) {
    }

}
