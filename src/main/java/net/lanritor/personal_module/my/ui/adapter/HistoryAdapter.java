/*
 * Declares an empty class with no fields, methods or superclass.
 */
package net.lanritor.personal_module.my.ui.adapter;

public class HistoryAdapter {
}
