// Declares Android's own android.os.Bundle for aidl (the framework .aidl files are not installed here).
package android.os;

parcelable Bundle;
