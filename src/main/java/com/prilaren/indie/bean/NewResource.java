/*
 * Holds a list of newly released resources and the names of new effect and filter groups. The
 * helpers report empty group lists and pick the first item whose type is not MULTI. Each item
 * chooses its Chinese or default title and description by the device's default language.
 */
package com.prilaren.indie.bean;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.List;
import java.util.Locale;

public class NewResource {
    public List<NewResourceItem> newResourceItems;
    public List<String> newEffectGroups;
    public List<String> newFilterGroups;


    /**
     * Despite the name, an empty list also gives true; isNewFilterGroupsNull follows the same
     * rule.
     */
    @JsonIgnore
    public boolean isNewEffectGroupsNull() {
        return newEffectGroups == null || newEffectGroups.size() <= 0;
    }

    @JsonIgnore
    public boolean isNewFilterGroupsNull() {
        return newFilterGroups == null || newFilterGroups.size() <= 0;
    }

    /**
     * Gives the resName of the first item whose type is not MULTI; a null type also counts as not
     * MULTI. For [MULTI, FILTER "a", EFFECT "b"] it returns "a", and it returns "" when the list
     * is null, empty or all MULTI.
     */
    @JsonIgnore
    public String getFirstResourceGroupName() {
        String firstResName = "";
        if(newResourceItems != null && newResourceItems.size() != 0) {
            for (NewResourceItem newResourceItem : newResourceItems) {
                if(newResourceItem.type != ResourceType.MULTI) {
                    firstResName = newResourceItem.resName;
                    break;
                }
            }
        }
        return firstResName;
    }

    /**
     * Uses the same selection as getFirstResourceGroupName but returns the item itself, or null
     * where that method returns "".
     */
    @JsonIgnore
    public NewResourceItem getFirstResourceItem() {
        if(newResourceItems != null && newResourceItems.size() != 0) {
            for (NewResourceItem newResourceItem : newResourceItems) {
                if(newResourceItem.type != ResourceType.MULTI) {
                    return newResourceItem;
                }
            }
        }
        return null;
    }

    public enum ShowMediaType {
        VIDEO, IMAGE
    }

    public enum ResourceType {
        MULTI, EFFECT, FILTER
    }

    public static class NewResourceItem {
        public ResourceType type;
        public String resName;
        public String showTitle;
        public String showTitleCn;
        public String showDescribe;
        public String showDescribeCn;
        public String showMediaName;
        public ShowMediaType showMediaType;
        public float showMediaRatio;

        /**
         * A null locale or language falls back to showTitle. A Chinese default language returns
         * showTitleCn even when it is null.
         */
        @JsonIgnore
        public String getShowTitleByLanguage() {
            String language = null;
            Locale locale = Locale.getDefault();
            if (locale == null || locale.getLanguage() == null) {
                return showTitle;
            } else {
                language = locale.getLanguage();
                if (language.equals(Locale.CHINESE.getLanguage())) {
                    return showTitleCn;
                }
                return showTitle;
            }
        }
        
        /**
         * Chooses between showDescribe and showDescribeCn by the same locale rules as the title.
         */
        @JsonIgnore
        public String getDescribeByLanguage() {
            String language = null;
            Locale locale = Locale.getDefault();
            if (locale == null || locale.getLanguage() == null) {
                return showDescribe;
            } else {
                language = locale.getLanguage();
                if (language.equals(Locale.CHINESE.getLanguage())) {
                    return showDescribeCn;
                }
                return showDescribe;
            }
        }
    }
}
