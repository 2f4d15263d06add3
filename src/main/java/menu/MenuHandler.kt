package menu

typealias MenuHandler = androidx.core.view.MenuProvider
