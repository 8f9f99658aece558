// Stand-in for androidx.databinding's runtime (not served by the registries here): the component
// handed to bindings; these layouts use no binding adapters, so it has no members.
package androidx.databinding;

public interface DataBindingComponent {
}
