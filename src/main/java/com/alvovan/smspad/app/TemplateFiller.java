/*
 * Replaces the {user_name} and {mobile_number} placeholders in a message template with the given
 * user's values. Each placeholder is checked in array order and the template is rewritten step by
 * step. String.replace changes every occurrence, so a placeholder used twice is filled twice.
 */
package com.alvovan.smspad.app;

import com.alvovan.smspad.model.User;

public class TemplateFiller {

    /**
     * Built from literals only, so these stay compile-time constants, which the switch cases need.
     */
    private static final String USER_NAME_PLACEHOLDER = "{" +
            "user_name}";
    private static final String MOBILE_NUMBER_PLACEHOLDER = "{" +
            "mobile_number}";

    /**
     * This array's order is the order of replacement. The switch needs a case for every entry,
     * because an entry with no case leaves processedString null and the template becomes null.
     */
    private static String[] PLACEHOLDERS = {USER_NAME_PLACEHOLDER,
            MOBILE_NUMBER_PLACEHOLDER
    };

    /**
     * A null user gives null. The name is filled before the number, so a name containing
     * {mobile_number} gets the number too.
     */
    public static String fillTemplate(String template, User user) {
        if (user != null) {
            String processedTemplate = template;
            for (int i = 0; i < PLACEHOLDERS.length; i++) {
                // An absent placeholder is skipped before the replace, so a null name or number
                // causes no failure when its placeholder is not in the template.
                if (processedTemplate.contains(PLACEHOLDERS[i])) {
                    String processedString = null;
                    switch (PLACEHOLDERS[i]) {
                        case USER_NAME_PLACEHOLDER:
                            // String.replace throws NullPointerException on a null replacement, so
                            // name and number must be non-null when their placeholder is present.
                            processedString =  processedTemplate.replace(PLACEHOLDERS[i], user.getName());

                            break;
                        case MOBILE_NUMBER_PLACEHOLDER:
                            processedString = processedTemplate.replace(PLACEHOLDERS[i],user.getMobileNumber());
                            break;
                    }
                    processedTemplate = processedString;
                }
            }
            return processedTemplate;
        } else {
            return null;
        }
    }
}
