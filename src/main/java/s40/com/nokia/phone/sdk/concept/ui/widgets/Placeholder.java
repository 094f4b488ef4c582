package s40.com.nokia.phone.sdk.concept.ui.widgets;

/**
 * Tag type of the package-private constructor of {@link TextInputHandler}.
 */
class Placeholder {
}
