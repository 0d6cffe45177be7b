// Stand-in for the colour picker library's wheel types (not served here): the stand-in has one look.
package colorpicker;

public class ColorPickerTheme {
    public enum WheelType { FLOWER }
}
