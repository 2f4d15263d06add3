package fragment

typealias BaseFragment = androidx.fragment.app.Fragment
