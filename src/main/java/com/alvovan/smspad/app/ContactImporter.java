/*
 * Turns imported data into contacts, either from a CSV file read through CsvStorage or from rows
 * of strings. Both paths normalise the phone number, drop entries whose number does not normalise,
 * use the phone as the name when no name is given, and parse date fields. Results are gathered in
 * a HashSet, so duplicates merge according to Contact's equality.
 */
package com.alvovan.smspad.app;

import com.alvovan.smspad.model.Contact;
import com.alvovan.smspad.util.InputValidator;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ContactImporter {
    /**
     * The file columns are mapped to Contact fields through Contact.CSVHEADER_MAPPING. IOException
     * from reading is passed on to the caller.
     */
    public static Set<Contact> importFromFile(File file) throws IOException {
        List<Contact> list = new CsvStorage<>(Contact.class, Contact.CSVHEADER_MAPPING).readFromFile(file);
        Set<Contact> set = new HashSet<>();
        for (Contact c : list) {
            String phone = InputValidator.normalizePhone(c.getContactNumber());
            if (phone != null) {
                c.setContactNumber(phone);
                // A missing or empty name is replaced by the normalised phone, so every kept
                // contact has a label to show.
                if(c.getName() == null || c.getName().isEmpty()) {
                    c.setName(phone);
                }
                set.add(c);
                // Date fields are only parsed when present, and the parsed result from
                // InputValidator replaces the raw text.
                if(c.getDob()!=null && !c.getDob().isEmpty()){
                    c.setDob(InputValidator.parseDate(c.getDob()));
                }
                if(c.getAnniversaryDate()!=null && !c.getAnniversaryDate().isEmpty()){
                    c.setAnniversaryDate(InputValidator.parseDate(c.getAnniversaryDate()));
                }
            }
        }
        return set;
    }

    /**
     * Reads rows by position: 0 is the phone, 1 is the name or the phone, 2 is the email, 3 is the
     * birth date and 4 is the anniversary. Columns after index 4 are ignored, and a null list
     * gives an empty set.
     */
    public static Set<Contact> contactsFromRows(List<List<String>> list) {
        Set<Contact> contacts = new HashSet<>();
        if (list != null) {
            for (List<String> item : list) {
                Contact contact = new Contact();
                if (item != null) {
                    for (int i = 0; i < item.size(); i++) {
                        switch (i) {
                            case 0:
                                String phone = InputValidator.normalizePhone(item.get(0));
                                if (phone != null) {
                                    contact.setContactNumber(phone);
                                }
                                break;
                            case 1:
                                // When column 1 normalises to a phone, the row is read as name
                                // then phone: for a row like ["Asha", phone], column 1 supplies
                                // the number and column 0 the name, replacing any number set from
                                // column 0.
                                if (InputValidator.normalizePhone(item.get(1)) != null) {
                                    contact.setContactNumber(InputValidator.normalizePhone(item.get(1)));
                                    contact.setName(item.get(0));
                                } else {
                                    contact.setName(item.get(1));
                                }
                                break;
                            case 2:
                                if(item.get(2)!=null){
                                    // An email that fails validation is stored as null rather than
                                    // kept.
                                    contact.setEmailId(InputValidator.isValidEmail(item.get(2)) ? item.get(2) : null);
                                }
                                break;
                            case 3:
                            if(item.get(3)!=null){
                                contact.setDob(InputValidator.parseDate(item.get(3)));
                            }
                            break;
                            case 4:
                                if(item.get(4)!=null){
                                    contact.setAnniversaryDate(InputValidator.parseDate(item.get(4)));
                                }
                                break;
                        }
                    }
                }
                // Rows with no phone in column 0 or column 1, including null rows that leave the
                // contact empty, are dropped. A missing name falls back to the number.
                if (contact.getContactNumber() != null) {

                    if (contact.getName() == null) {
                        contact.setName(contact.getContactNumber());
                    }
                    contacts.add(contact);
                }
            }
        }
        return contacts;
    }
}
