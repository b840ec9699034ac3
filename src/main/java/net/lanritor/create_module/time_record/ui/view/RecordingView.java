/*
 * Declares an empty class with no fields, constructors or methods.
 */
package net.lanritor.create_module.time_record.ui.view;

public class RecordingView {
}
