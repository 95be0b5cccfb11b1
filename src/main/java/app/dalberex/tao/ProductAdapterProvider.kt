/*
 * Function object that builds a new ProductItemAdapter over the fragment's product list on each
 * call.
 */
package app.dalberex.tao

class ProductAdapterProvider(val fragment: HomeChildFragment) : () -> ProductItemAdapter {
    override fun invoke(): ProductItemAdapter {
        return ProductItemAdapter(this, R.layout.item_product, fragment.productList)
    }
}
