package androidx.databinding;

/** What the Android Gradle plugin would generate: the app has no binding adapters. */
public interface DataBindingComponent {
}
